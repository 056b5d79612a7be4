/*
 * Pairs a ViewModel class with a function that builds an instance of it from CreationExtras; both
 * are fixed at construction and exposed through getters.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class ViewModelInitializer<T extends ViewModel> {
	@NotNull
	private Class<T> viewModelClass;
	@NotNull
	private Function1<CreationExtras, T> initializer;

	public ViewModelInitializer(@NotNull Class<T> viewModelClass, @NotNull Function1<CreationExtras, T> initializer) {
		this.viewModelClass = viewModelClass;
		this.initializer = initializer;
	}

	@NotNull
	public final Class<T> getViewModelClass() {
		return viewModelClass;
	}

	@NotNull
	public final Function1<CreationExtras, T> getInitializer() {
		return initializer;
	}
}
