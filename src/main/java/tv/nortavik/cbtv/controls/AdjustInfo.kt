package tv.nortavik.cbtv.controls

/**
 * What ITouchSystemExecute reports of the volume or brightness; nothing reads a member of it yet.
 */
class AdjustInfo
