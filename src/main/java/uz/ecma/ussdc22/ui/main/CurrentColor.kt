package uz.ecma.ussdc22.ui.main

/**
 * Marks the injected list of operator colours, indexed by operator id - 1.
 */
@Target(AnnotationTarget.TYPE)
annotation class CurrentColor
