/*
 * Two singleton cases of a sealed class; getEditedFile in ScanExtensions takes one of them.
 */
package app.scanner.image

/**
 * The kinds of edited file a page can have beside its scans: the freehand drawing, and the
 * drawing with the texts written over it.
 */
sealed class EditType {
    object Freehand : EditType()
    object TextFreehand : EditType()
}
