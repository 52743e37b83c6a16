package shoot.karizma.com.shoot.utils

import android.view.ViewGroup
import com.google.android.gms.ads.AdView
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.Championship
import shoot.karizma.com.shoot.model.ChatModel
import shoot.karizma.com.shoot.model.CommentsModel
import shoot.karizma.com.shoot.model.Days
import shoot.karizma.com.shoot.model.Event
import shoot.karizma.com.shoot.model.LanguageModel
import shoot.karizma.com.shoot.model.MainChampModel
import shoot.karizma.com.shoot.model.MatchModel
import shoot.karizma.com.shoot.model.MessageLoadingModel
import shoot.karizma.com.shoot.model.NewsModel
import shoot.karizma.com.shoot.model.People
import shoot.karizma.com.shoot.model.RoundsModel
import shoot.karizma.com.shoot.model.Team
import shoot.karizma.com.shoot.model.UserModel
import shoot.karizma.com.shoot.model.WinnerModel
import java.text.SimpleDateFormat
import java.util.*

/**
 * List look-ups (index of the first match, -1 when absent), date helpers for the sports API's UTC
 * "yyyy-MM-dd" / "HH:mm:ss" values, and the ar/en pick of a LanguageModel.
 */
object UtilsGenerale {

    /** Destroys the banners a recycled row still holds and takes them out; true when there were any. */
    fun removeAdViews(container: ViewGroup): Boolean {
        var removed = false
        for (index in container.childCount - 1 downTo 0) {
            val child = container.getChildAt(index)
            if (child is AdView) {
                child.destroy()
                container.removeViewAt(index)
                removed = true
            }
        }
        return removed
    }

    fun checkUserExist(list: List<UserModel>?, objectId: String?): Int = list?.indexOfFirst { it.objectId == objectId } ?: -1

    fun checkExistUser(list: List<UserModel>?, objectId: String?): Int = checkUserExist(list, objectId)

    /** The same instance (a pending row) or a row with the same objectId. */
    fun checkExistCommentLoaded(list: List<MessageLoadingModel>, comment: CommentsModel): Int =
        list.indexOfFirst { it.commentsModel === comment || (comment.objectId != null && it.commentsModel.objectId == comment.objectId) }

    fun checkExistGoal(list: List<Event>, eventId: String?): Int = list.indexOfFirst { it.event_id == eventId }

    fun checkExistMatch(list: List<MatchModel>?, matchId: String?): Int = list?.indexOfFirst { it.match_id == matchId } ?: -1

    fun checkExistCometition(list: List<MainChampModel>, competitionId: String?): Int =
        list.indexOfFirst { it.championship.competition_id == competitionId }

    /** Index of the championship whose match list holds the match. */
    fun checkmatchexistincompetitions(list: List<MainChampModel>, matchId: String?): Int =
        list.indexOfFirst { checkmatchexistincompetition(it, matchId) > -1 }

    /** Index of the match inside the championship's match list. */
    fun checkmatchexistincompetition(champ: MainChampModel, matchId: String?): Int = checkExistMatch(champ.championship.match, matchId)

    fun checkExistChamp(list: List<Championship>, competitionId: String?): Int = list.indexOfFirst { it.competition_id == competitionId }

    fun checkExistteam(list: List<Team>, teamId: String?): Int = list.indexOfFirst { it.team_id == teamId }

    fun checkExistPlayer(list: List<People>, peopleId: String?): Int = list.indexOfFirst { it.people_id == peopleId }

    fun checkExistChats(list: List<ChatModel>, objectId: String?): Int = list.indexOfFirst { it.objectId == objectId }

    fun checkExistNews(list: List<NewsModel>, objectId: String?): Int = list.indexOfFirst { it.objectId == objectId }

    fun checkExistWinner(list: List<WinnerModel>, objectId: String?): Int = list.indexOfFirst { it.userModel.objectId == objectId }

    /** Index of the first round that has groups. */
    fun checkExistRoundsGroup(rounds: List<RoundsModel>): Int = rounds.indexOfFirst { !it.group.isNullOrEmpty() }

    /**
     * One Days per calendar day from start to end inclusive, both "yyyy-MM-dd" (ASCII digits):
     * day = English day name ("Monday"), date = day of month ("14"), format = "yyyy-MM-dd".
     * Throws ParseException on a bad bound.
     */
    fun findDates(start: String, end: String): MutableList<Days> {
        val ymd = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val last = ymd.parse(end)
        val cal = Calendar.getInstance()
        cal.time = ymd.parse(start)
        val days = mutableListOf<Days>()
        while (!cal.time.after(last)) {
            days.add(Days(SimpleDateFormat("EEEE", Locale.ENGLISH).format(cal.time),
                    SimpleDateFormat("dd", Locale.ENGLISH).format(cal.time), ymd.format(cal.time)))
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }
        return days
    }

    /** UTC "HH:mm[:ss]" (taken on today's date) or "yyyy-MM-dd HH:mm[:ss]" -> device-local "HH:mm"; "" if unparsable. */
    fun getLocalTime(utcTime: String?): String {
        val date = parseUtc(utcTime) ?: return ""
        return SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date)
    }

    /**
     * Splits a UTC date-time: [0] = the device-local date "yyyy-MM-dd" ("" when the value has no
     * date part), [1] = the UTC time "HH:mm" (still UTC: getLocalTime converts it for display).
     */
    fun getdate_Time(utcDateTime: String?): Array<String> {
        val date = parseUtc(utcDateTime) ?: return arrayOf("", utcDateTime ?: "")
        val utc = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        utc.timeZone = TimeZone.getTimeZone("UTC")
        return arrayOf(if (utcDateTime!!.contains('-')) SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date) else "", utc.format(date))
    }

    /** UTC date + time -> device-local "yyyy-MM-dd HH:mm", which sorts as text; the raw pair if unparsable. */
    fun getDateSortable(date: String?, time: String?): String {
        val parsed = parseUtc("$date $time") ?: return "$date $time"
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(parsed)
    }

    /** True when the sortable date ("yyyy-MM-dd[ HH:mm]") falls on a day before date ("yyyy-MM-dd"). */
    fun isBefore(date: String, sortable: String): Boolean = sortable.take(10) < date.take(10)

    fun getlanguage(m: LanguageModel?): String {
        if (m == null) return ""
        return if (ShootApplication.language == "ar") m.ar else m.en
    }

    /** Parses a UTC "yyyy-MM-dd HH:mm[:ss]" or a bare "HH:mm[:ss]" (put on today's UTC date). */
    private fun parseUtc(value: String?): Date? {
        var s = value?.trim() ?: return null
        val utc = TimeZone.getTimeZone("UTC")
        if (!s.contains('-')) {
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            today.timeZone = utc
            s = today.format(Date()) + " " + s
        }
        for (pattern in arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")) {
            val f = SimpleDateFormat(pattern, Locale.ENGLISH)
            f.timeZone = utc
            f.isLenient = false
            try {
                return f.parse(s)
            } catch (e: java.text.ParseException) {
            }
        }
        return null
    }
}
