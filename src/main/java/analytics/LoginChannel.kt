/*
 * The login channels that trackLogin writes to the analytics log by name.
 */
package analytics

enum class LoginChannel { SMS, WHATSAPP, WHATSAPP_SMS, TELEGRAM, PHONE }
