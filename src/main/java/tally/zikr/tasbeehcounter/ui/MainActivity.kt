/*
 * Main counter screen. It gets MainViewModel from a Kodein-injected factory, binds the count and
 * title LiveData to the display, and routes clicks through ClickHandler and DialogClickListener,
 * which reach back into its public fields. When started with the CounterId, Date, count and
 * lansalorOf extras, it preloads that entry in editing mode, so save and back both lead to
 * showSaveDialog to overwrite it. The color index stored in LANSALOR_PREF picks both the
 * background drawable and the counter button color. Each onCreate also re-arms a one-shot reminder
 * broadcast for the next 21:10.
 */
package tally.zikr.tasbeehcounter.ui

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

import tally.zikr.tasbeehcounter.R
import tally.zikr.tasbeehcounter.daily_notification.DailyReceiver
import tally.zikr.tasbeehcounter.colordialog.ColorSelectionDialog
import tally.zikr.tasbeehcounter.local_db.Counter
import tally.zikr.tasbeehcounter.viewmodels.MainViewModel
import tally.zikr.tasbeehcounter.viewmodels.MainViewModelFactory

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MainActivity : AppCompatActivity(), KodeinAware, ColorSelectionDialog.OnColorSelectedListener {

    override val kodein: Kodein by kodein()

    private val factory: MainViewModelFactory by instance()
    /**
     * Indexed by the same stored position as R.array.colors_array, so a position outside either
     * array throws.
     */
    lateinit var drawableArray: Array<Drawable?>

    lateinit var viewModel: MainViewModel
    /**
     * While true, save and back open the update dialog and onDestroy skips persisting the count.
     */
    var isEditingCount = false
    /**
     * Assigned only on the history-extras path; showSaveDialog reads it, and it is reached only
     * while isEditingCount is true.
     */
    lateinit var counter: Counter
    lateinit var colorBSFragment: ColorSelectionDialog

    private lateinit var adView: AdView
    /**
     * Cleared when the reset dialog opens so a fast double tap cannot stack two dialogs; the
     * dialog buttons and the lifecycle callbacks set it back.
     */
    var clearAllowed = true

    /**
     * A null drawable keeps the current root background, but the button is still recolored. Stored
     * position 2, for example, takes the third string of colors_array and parses it with
     * Color.parseColor.
     */
    private fun applyBackground(drawable: Drawable?) {

        drawable?.let {
            val root = findViewById<ConstraintLayout>(R.id.main_root_lay)
            root.background = drawable
        }

        val counterBtn = findViewById<FrameLayout>(R.id.counterButton)
        val btnBg = counterBtn.background as GradientDrawable

        val bgColors =  arrayListOf<String>()
        bgColors.addAll(this.resources.getStringArray(R.array.colors_array))

        // onColorSelected writes the new position with apply() before calling here, and apply()
        // updates the in-memory preferences at once, so this read already sees it.
        val bgColor = bgColors[viewModel.context.getSharedPreferences(
            "LANSALOR_PREF", Context.MODE_PRIVATE).getInt("SHARED_PREF_COLOR_SCHEME", 0)]
        btnBg.setColor(Color.parseColor(bgColor))
    }
    /**
     * Reuses the save layout with the name field hidden. It overwrites the entry loaded for
     * editing, keeping its id and tasbehOf, and sets the title to the current "dd-MM-yyyy  HH:mm"
     * (two spaces between).
     */
    fun showSaveDialog() {
        val dialog = Dialog(this@MainActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.save_dialog_layout)

        val t = dialog.findViewById<EditText>(R.id.lansalorNameEt)
        t.visibility = View.GONE
        val mTitle = dialog.findViewById<TextView>(R.id.textView)
        mTitle.text = "Update Count"

        val saveBtn = dialog.findViewById<Button>(R.id.saveLansalorB)
        saveBtn.text = "Save"
        saveBtn.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                val timeStamp = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(Date())
                val timeStamp2 = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())

                val title = "$timeStamp  $timeStamp2"
                val count = getViewModel(this@MainActivity).getCount().toString()

                val cnt = Counter(title, count, counter.tasbehOf)
                cnt.counterId = counter.counterId
                viewModel.updateCount(cnt)
                // Clearing the count and title and leaving editing mode means later saves create
                // new entries and onDestroy persists the count again.
                getViewModel(this@MainActivity).resetCount()
                getViewModel(this@MainActivity).title.value = ""
                isEditingCount = false

                dialog.dismiss()

                Toast.makeText(this@MainActivity, "Updated", Toast.LENGTH_SHORT).show()
            }
        })
        dialog.show()
    }
    /**
     * While editing, the first back press offers the update instead of leaving. Once saved,
     * isEditingCount is false, so the next press exits normally.
     */
    override fun onBackPressed() {
        if(isEditingCount){
            showSaveDialog()
        } else {
            super.onBackPressed()
        }
    }
    companion object {
        /**
         * Throws if called before onCreate assigns the lateinit viewModel.
         */
        fun getViewModel(activity : MainActivity): MainViewModel {
            return activity.viewModel
        }
    }

    @SuppressLint("ScheduleExactAlarm")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Started before loadAd further down. The listener ignores the result, so the request is
        // not held back.
        MobileAds.initialize(this, AdLoadListener)

        // The order must match the positions the color picker reports, with position 0 as the
        // default dark grey.
        drawableArray = arrayOf(
            ContextCompat.getDrawable(this, R.drawable.bg_dark_grey),
            ContextCompat.getDrawable(this, R.drawable.bg_sky_blue),
            ContextCompat.getDrawable(this, R.drawable.bg_green),
            ContextCompat.getDrawable(this, R.drawable.bg_red),
            ContextCompat.getDrawable(this, R.drawable.bg_purple),
            ContextCompat.getDrawable(this, R.drawable.bg_dark_blue),
            ContextCompat.getDrawable(this, R.drawable.bg_orange)
        )

        setContentView(R.layout.activity_main)

        // The provider keeps the same ViewModel across rotation, which is why the count survives
        // it.
        viewModel = ViewModelProvider(this, factory).get(MainViewModel::class.java)

        applyBackground(drawableArray[viewModel.context.getSharedPreferences(
            "LANSALOR_PREF", Context.MODE_PRIVATE).getInt("SHARED_PREF_COLOR_SCHEME", 0)])
        val toolbar: androidx.appcompat.widget.Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Empty so the toolbar shows no app name; the entry title appears in lansalorTitleT
        // instead.
        toolbar.title = ""

        adView = findViewById(R.id.adView)
        val request = AdRequest.Builder().build()


        // Registering this activity routes picks to onColorSelected.
        colorBSFragment = ColorSelectionDialog().also { it.listener = this }
        val colorSelectionIv = findViewById<ImageView>(R.id.colorSelectionIv)
        colorSelectionIv.setOnClickListener(ClickHandler(0, this))

        adView.loadAd(request)
        try{
            // A failure here, such as a SecurityException from exact-alarm scheduling, is
            // swallowed so the screen still opens.
            scheduleDailyReminder()
        } catch (e : Exception){

        }

        // Opened from the history list: load that entry for editing
        if (intent.hasExtra("CounterId") && intent.hasExtra("Date") && intent.hasExtra("count") && intent.hasExtra("lansalorOf")) {
            // -1 if the extra is not stored as an Int.
            val id = intent.getIntExtra("CounterId", -1)
            val d = intent.getStringExtra("Date")
            val c = intent.getStringExtra("count")
            val t = intent.getStringExtra("lansalorOf")

            if(d != null && c != null && t != null) {
                try {
                    val dbCounter: Counter = Counter(d, c, t)
                    dbCounter.counterId = id
                    counter = dbCounter
                    // A non-numeric count throws here. The catch leaves isEditingCount false, so
                    // the screen acts as a fresh counter.
                    val count = Integer.parseInt(c)
                    // After a rotation the retained ViewModel and the saved state already hold
                    // the progress and whether the entry is still being edited.
                    if (savedInstanceState == null) {
                        viewModel.count.value = count
                        viewModel.title.value = t
                    }
                    // On a first launch this defaults to true. After a rotation it restores the
                    // saved flag, so an entry already updated stays out of editing mode.
                    isEditingCount = savedInstanceState?.getBoolean("isEditingCount") ?: true
                } catch (exception: Exception) {
                }
            }
        }
        findViewById<ImageView>(R.id.historyIv).setOnClickListener(ClickHandler(1,this))
        viewModel.title.observe(this, {
            // A null title is skipped; the empty string set after reset or update blanks the
            // label.
            it?.let{
                val mTitle = findViewById<TextView>(R.id.lansalorTitleT)
                mTitle.text = it
            }
        })
        findViewById<TextView>(R.id.currentCountT).typeface = Typeface.createFromAsset(getAssets(), "digital.ttf");
        viewModel.count.observe(this, {
            val textViewC = findViewById<TextView>(R.id.currentCountT)
            textViewC.text = it.toString()
        })
        findViewById<FrameLayout>(R.id.counterButton).setOnClickListener(ClickHandler(2, this))
        findViewById<ImageView>(R.id.saveButton).setOnClickListener(ClickHandler(3, this))
        // The dialog is made non-cancelable below, so it only closes through the two buttons,
        // which restore clearAllowed.
        findViewById<ImageView>(R.id.clearButton).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                if(clearAllowed) {
                    clearAllowed = false;
                    val builder = AlertDialog.Builder(this@MainActivity)
                    builder.setMessage("Do you want to reset?")
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                    builder.setPositiveButton("Yes", DialogClickListener(0,this@MainActivity))
                    builder.setNegativeButton("No", DialogClickListener(1,this@MainActivity))
                    val alert = builder.create()
                    alert.setCancelable(false)
                    alert.show()
                }
            }
        })
    }



    /**
     * Leaving the screen resets the flag, so a reset dialog closed by the activity going away
     * cannot block the clear button.
     */
    override fun onPause() {
        clearAllowed = true
        super.onPause()
    }
    override fun onStop() {
        clearAllowed = true
        super.onStop()
    }

    override fun onDestroy() {
        clearAllowed = true
        // Skipped while editing, so an entry loaded from history does not replace the ongoing
        // count stored under SHARED_PREF_COUNT.
        viewModel.getCount()?.let {
            if(!isEditingCount){
                val sharedPref = viewModel.context.getSharedPreferences(
                    "LANSALOR_PREF", Context.MODE_PRIVATE)
                sharedPref.edit {
                    putInt("SHARED_PREF_COUNT", it)
                }
            }
        }
        super.onDestroy()
    }

    /**
     * Saves the picked position and then repaints. The repaint rereads the preference for the
     * button color, so the save must come first.
     */
    override fun onColorSelected(position : Int) {
        val sharedPref = viewModel.context.getSharedPreferences(
            "LANSALOR_PREF", Context.MODE_PRIVATE)
        with (sharedPref.edit()) {
            putInt("SHARED_PREF_COLOR_SCHEME", position)
            apply()
        }
        applyBackground(drawableArray[position])
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate to decide whether an entry reopened after rotation is still being
        // edited.
        outState.putBoolean("isEditingCount", isEditingCount)
    }

    override fun onResume() {
        clearAllowed = true
        super.onResume()
    }

    private fun scheduleDailyReminder() {
        // Today at exactly 21:10:00.000 local time.
        val calendar: Calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 21)
            set(Calendar.MINUTE, 10)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // If that time has passed, the alarm moves to tomorrow: at 22:00 it fires the next day at
        // 21:10, while at 20:00 it fires today.
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1)
        }

        val intent = Intent(this, DailyReceiver::class.java).apply {
            putExtra("KEY_TRIGGER_TIME", calendar.timeInMillis)
        }

        // A fixed request code with FLAG_UPDATE_CURRENT refers to the same PendingIntent on every
        // call. AlarmManager then replaces the earlier alarm instead of adding another.
        val requestCode = 10000
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Uses the most exact call each API level offers. From M the alarm may also fire in Doze,
        // and below KitKat plain set is still exact. Each call is one-shot and is re-armed by the
        // next onCreate.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                pendingIntent
            )
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            else -> alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
        }
    }
}
