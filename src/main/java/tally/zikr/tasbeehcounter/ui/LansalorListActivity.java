/*
 * Shows the saved counter entries and opens MainActivity for the one the user taps. The
 * constructor only sets up lazy Kodein delegates. onCreate reads the injected factory, gets
 * MainViewModel through it and hands the counters stream to a CounterListObserver, together with
 * this activity and the root layout. The tap callback copies the entry's fields into intent extras
 * for MainActivity.
 */
package tally.zikr.tasbeehcounter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.kodein.di.Kodein;
import org.kodein.di.KodeinAware;
import org.kodein.di.KodeinAwareKt;
import org.kodein.di.KodeinContext;
import org.kodein.di.KodeinProperty;
import org.kodein.di.KodeinTrigger;
import org.kodein.di.TypeReference;
import org.kodein.di.TypesKt;
import org.kodein.di.android.ClosestKt;

import tally.zikr.tasbeehcounter.R;
import tally.zikr.tasbeehcounter.adapter.CounterClickListener;
import tally.zikr.tasbeehcounter.local_db.Counter;
import tally.zikr.tasbeehcounter.savedialog.CounterListObserver;
import tally.zikr.tasbeehcounter.viewmodels.MainViewModel;
import tally.zikr.tasbeehcounter.viewmodels.MainViewModelFactory;

import java.util.HashMap;

public final class LansalorListActivity extends AppCompatActivity implements KodeinAware, CounterClickListener {

    /**
     * Returns Unit.INSTANCE after dismissing, or null when no snackbar is held, so a caller can
     * tell whether anything was dismissed.
     */
    public static final Unit dismissSnackbar(LansalorListActivity activity) {
        Snackbar snackbar = activity.snackbar;
        Unit result;
        if (snackbar != null) {
            snackbar.dismiss();
            result = Unit.INSTANCE;
        } else {
            result = null;
        }
        return result;
    }


    @Override
    public void onCounterClick(Counter counter) {
        Intent i = new Intent(this, MainActivity.class);
        // setFlags replaces all existing flags, so CLEAR_TOP has to be added afterwards with
        // addFlags or it would overwrite CLEAR_TASK.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // MainActivity.onCreate reads these extras under the same key names.
        i.putExtra("CounterId", counter.getCounterId());
        i.putExtra("Date", counter.getDateTime());
        i.putExtra("count", counter.getLansalorCount());
        i.putExtra("lansalorOf", counter.getTasbehOf());
        this.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_lansalor_list);
        // This is the first read of the lazy delegate, so the Kodein lookup happens only once the
        // activity is attached to its context, not during construction.
        MainViewModelFactory factory = (MainViewModelFactory) this.viewModelDelegate.getValue();
        // The provider returns the same MainViewModel for this activity across configuration
        // changes, and creates it through the factory only the first time.
        this.viewModel = new ViewModelProvider(this, factory).get(MainViewModel.class);
        Toolbar toolbar = (Toolbar) this.findCachedViewById(R.id.toolbar);
        toolbar.setTitle("Lansalor History");
        this.setSupportActionBar(toolbar);

        ConstraintLayout constraintLayout = (ConstraintLayout) this.findCachedViewById(R.id.rootLayList);
        // The observation is tied to this activity's lifecycle.
        this.viewModel.getCounters().observe(this, new CounterListObserver<>(this, constraintLayout));
    }

    /**
     * Index 0 is "kodein" and index 1 is "factory". The static block's order must match the
     * indices read in the constructor.
     */
    public static final KProperty[] delegatedProperties;
    /**
     * Null until onCreate assigns it.
     */
    public MainViewModel viewModel;
    public final Lazy kodein;
    /**
     * @see MainViewModelFactory
     */
    public final Lazy viewModelDelegate;
    /**
     * Null while no snackbar is held. dismissSnackbar checks for that.
     */
    public Snackbar snackbar;
    /**
     * Created on the first lookup and never cleared, so each id maps to the view found at that
     * time.
     */
    public HashMap viewCache;
    /**
     * Looks up an id once and reuses the result afterwards. A missing id stores null, so it is
     * searched again on every call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        View cached = (View) this.viewCache.get(id);
        if (cached == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        } else {
            view = cached;
        }

        return view;
    }

    // Property references for the delegated "kodein" and "factory" properties
    static {
        delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LansalorListActivity.class), "kodein", "getKodein()Lorg/kodein/di/Kodein;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LansalorListActivity.class), "factory", "getFactory()Ltally/zikr/tasbeehcounter/viewmodels/MainViewModelFactory;"))};
    }

    /**
     * The static array is already filled when this runs, because class initialization precedes
     * construction. Both delegates resolve only when first read.
     */
    public LansalorListActivity() {
        // Lazily resolves the closest Kodein container
        this.kodein = ClosestKt.closestKodein(this).provideDelegate(this, delegatedProperties[0]);
        // The subclass keeps MainViewModelFactory as a generic type at runtime, so Kodein can
        // match the binding. The null tag selects the untagged binding.
        TypeReference<MainViewModelFactory> factoryRef = new ViewModelTypeRef();
        // Lazily injects the view model factory from Kodein
        KodeinProperty<MainViewModelFactory> factoryInstance = KodeinAwareKt.Instance(this, TypesKt.TT(factoryRef), null);
        this.viewModelDelegate = factoryInstance.provideDelegate(this, delegatedProperties[1]);
    }

    @Override
    public Kodein getKodein() {
        return (Kodein) this.kodein.getValue();
    }

    @Override
    public KodeinTrigger getKodeinTrigger() {
        // With no trigger, each injected value resolves on its first access, not in a batch.
        return null;
    }

    @Override
    public KodeinContext<?> getKodeinContext() {
        // Uses Kodein's context for any receiver, so bindings are not scoped to this activity.
        return KodeinAwareKt.getAnyKodeinContext();
    }
}
