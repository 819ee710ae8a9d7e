/*
 * Notifications around a seek drag: before, during with progress, and after the drop.
 */
package tv.nortavik.cbtv.controls

interface IMediaSeekNotify {
    fun onDroppingSeek(progress: Long)
    fun onBeforeDropSeek()
    fun onAfterDropSeek()
}
