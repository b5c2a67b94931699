/*
 * Builds the dependency graph on first access: one repository for the whole process, made from the
 * application context, and a new view-model factory on every request, each given that same
 * repository.
 */
package app.lansalor

import android.app.Application
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import tally.zikr.tasbeehcounter.viewmodels.MainViewModelFactory

/**
 * The closest Kodein of both screens: they ask it for the MainViewModelFactory.
 */
class LansalorApplication : Application(), KodeinAware {
    override val kodein = Kodein.lazy {
        bind() from singleton { LansalorRepository(applicationContext) }
        bind() from provider { MainViewModelFactory(instance()) }
    }
}
