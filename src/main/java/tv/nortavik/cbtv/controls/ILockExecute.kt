/*
 * Callback contract for turning a lock on or off.
 */
package tv.nortavik.cbtv.controls

interface ILockExecute {
    fun executeLock(lock: Boolean)
}
