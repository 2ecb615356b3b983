/*
 * Builds the Dagger component through applicationInjector, which DaggerApplication calls to inject
 * the app and its screens.
 */
package uz.ecma.ussdc22

import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import uz.ecma.ussdc22.di.DaggerAppComponent

class App : DaggerApplication() {
    override fun applicationInjector(): AndroidInjector<out DaggerApplication> =
        DaggerAppComponent.factory().create(this)
}
