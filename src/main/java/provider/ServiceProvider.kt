/*
 * Class with no members; the lock-free tests expect providers to hold exactly one instance of it.
 */
package provider

class ServiceProvider
