package tally.zikr.tasbeehcounter.local_db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One saved count: when it was saved, the count as text, and what it counted. The columns are the
 * ones AppDataBase_Impl creates and validates.
 */
@Entity
class Counter(
    @ColumnInfo(name = "DateTime") var dateTime: String?,
    @ColumnInfo(name = "LansalorCount") var lansalorCount: String?,
    @ColumnInfo(name = "TasbehOf") var tasbehOf: String?
) {
    /** 0 until Room assigns the autoincrement key on insert. */
    @PrimaryKey(autoGenerate = true)
    var counterId: Int = 0
}
