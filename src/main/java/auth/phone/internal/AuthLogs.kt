/*
 * Holds the shared logger; the tests read missed-call log lines back under its tag.
 */
package auth.phone.internal

import logging.LogFormatter

object AuthLogs {
    @JvmField
    val logger = LogFormatter("AuthPhone")
}
