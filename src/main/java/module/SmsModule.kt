/*
 * SmsComponent's name for ScreenModule, giving the SMS screen its own router.
 */
package module

typealias SmsModule = modules.ScreenModule
