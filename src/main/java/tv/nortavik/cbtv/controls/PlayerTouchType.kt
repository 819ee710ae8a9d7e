/*
 * Which adjustment a player touch gesture is currently driving, or none.
 */
package tv.nortavik.cbtv.controls

enum class PlayerTouchType {
    NONE,
    TOUCH_PROGRESS,
    TOUCH_LIGHT,
    TOUCH_VOLUME
}
