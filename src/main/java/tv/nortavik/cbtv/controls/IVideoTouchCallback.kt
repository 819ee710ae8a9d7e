/*
 * Player touch callbacks that combine taps with seek and volume/brightness handling.
 */
package tv.nortavik.cbtv.controls

interface IVideoTouchCallback: IMediaSeekNotify, ITouchSystemExecute {
    fun onSingleTap();
    fun onDoubleTap();
}
