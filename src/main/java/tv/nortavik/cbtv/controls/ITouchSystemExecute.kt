/*
 * Reads and applies system volume and brightness for touch-driven adjustment.
 */
package tv.nortavik.cbtv.controls

interface ITouchSystemExecute {
    fun getVolumeInfo(): AdjustInfo
    fun changeSystemVolumeImpl(newVolume: Float)
    fun getBrightnessInfo(): AdjustInfo
    fun changeBrightnessImpl(newBrightness: Float)
}
