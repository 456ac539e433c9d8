package config

object TesterConfig {
    /** Whether tester settings may apply; read when a client is built. */
    var enabled = false
}
