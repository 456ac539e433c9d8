package auth

import kotlinx.serialization.Serializable

/** How the user logged in; the SMS screen posts it as JSON, e.g. {"type":"auth.LoginType.Sms"}. */
@Serializable
sealed class LoginType {
    @Serializable
    data object Sms : LoginType()

    @Serializable
    data object Whatsapp : LoginType()

    @Serializable
    data object WhatsappSms : LoginType()

    @Serializable
    data object Telegram : LoginType()

    @Serializable
    data object Phone : LoginType()
}
