/*
 * Ignores the requested class and always builds a MainViewModel, so it must be asked only for that
 * type; the unchecked cast is what lets it return T.
 */
package tally.zikr.tasbeehcounter.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.lansalor.LansalorRepository

/**
 * Hands the repository bound in the Application's Kodein to each MainViewModel it creates.
 */
class MainViewModelFactory(private val repository: LansalorRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MainViewModel(repository) as T
}
