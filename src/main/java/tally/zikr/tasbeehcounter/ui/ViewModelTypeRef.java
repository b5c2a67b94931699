/*
 * Empty subclass capturing MainViewModelFactory as a generic type token for Kodein lookups.
 */
package tally.zikr.tasbeehcounter.ui;

import org.kodein.di.TypeReference;

import tally.zikr.tasbeehcounter.viewmodels.MainViewModelFactory;

public final class ViewModelTypeRef extends TypeReference<MainViewModelFactory> {
}
