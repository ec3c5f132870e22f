/*
 * Robolectric tests that run the screens against a local BackendServer and check where each flow
 * leads. Replies come on OkHttp threads, so the helpers mix real sleeps with main-looper idling.
 * Each startServer points ApiConfig at the new server through api.base. StartApp instead runs the
 * app once and prints what is on screen.
 */
package com.dalravex.cad

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.*
import android.widget.*
import backend.BackendServer
import com.dalravex.cad.ui.activity.VipActivity
import com.dalravex.cad.ui.activity.file.FileActivity
import com.dalravex.cad.ui.activity.guide.SplashActivity
import com.dalravex.cad.ui.activity.home.HomeActivity
import com.dalravex.cad.ui.activity.login.LoginActivity
import com.dalravex.cad.utils.SaveUtil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

val looper get() = shadowOf(Looper.getMainLooper())
val HOME = HomeActivity::class.java
val FILES = FileActivity::class.java
val VIP = VipActivity::class.java

/**
 * Servers keep running unless a test stops one; requests go to whichever started last.
 */
fun startServer(openTimes: Map<Int, Int> = mapOf(), channels: Map<String, Pair<Int, Int?>> = mapOf()) =
    BackendServer(openTimes, channels).start().also { System.setProperty("api.base", it.url) }

/** Runs the main looper until [done] holds, 3 s at most. */
fun idleUntil(done: () -> Boolean) {
    // 201 rounds of idling then checking, with 15 ms sleeps between (about 3 s), give OkHttp's
    // threads time to post their replies.
    for (i in 0..200) if (looper.idle().let { done() }) return else Thread.sleep(15)
}

/** Waits for [activity] to open a screen, and checks which (null: none). */
fun assertOpens(screen: Class<*>?, activity: Activity): Intent? {
    // With screen null this waits the full 3 s; the intent is then popped, so a later call sees
    // only later starts.
    idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
    return shadowOf(activity).nextStartedActivity.also { assertEquals(screen?.name, it?.component?.className) }
}

fun <T : Activity> launch(screen: Class<T>, intent: Intent? = null): T = buildActivity(screen, intent).setup().get()

fun <T : Activity> T.click(id: Int) = apply { findViewById<View>(id).performClick() }

fun login(phone: String) = launch(LoginActivity::class.java).apply { findViewById<EditText>(R.id.login_phone).setText(phone) }.click(R.id.login_btn)

/**
 * Waits until the splash has a delayed task scheduled, so later idleFor calls measure from a known
 * point.
 */
fun splash() = buildActivity(SplashActivity::class.java).setup().also { idleUntil { !looper.nextScheduledTaskTime.isZero } }

/**
 * Advances the looper's clock by millis, running tasks that fall due, and returns the newest
 * dialog since the last reset, or null.
 */
fun dialogAfter(millis: Long) = looper.idleFor(Duration.ofMillis(millis)).let { ShadowDialog.getLatestDialog() as AlertDialog? }

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun launchWaitsOpenTimeElseThreeSeconds() {
        // The looper's clock moves a few ms on its own: waits are checked 100 ms either side.
        for ((openTimes, wait) in listOf(mapOf(157 to 2) to 2000L, mapOf(158 to 1) to 3000L, null to 3000L)) {
            startServer(openTimes ?: mapOf()).apply { if (openTimes == null) stop() }
            ShadowDialog.reset()
            splash()
            assertNull(dialogAfter(wait - 100))
            assertTrue(dialogAfter(200)!!.isShowing)
        }
        // Back during the wait.
        startServer()
        ShadowDialog.reset()
        // Destroyed during the wait, the splash must show no dialog in the next 3 s.
        splash().destroy()
        assertNull(dialogAfter(3000))
    }

    @Test
    fun privacyCancelClosesAndAgreeOpensLoginOnce() {
        startServer()
        // Declining opens nothing and agreeing opens LoginActivity; both finish the splash.
        for ((button, screen) in listOf(AlertDialog.BUTTON_NEGATIVE to null, AlertDialog.BUTTON_POSITIVE to LoginActivity::class.java)) {
            val splash = splash().get()
            dialogAfter(3000)!!.getButton(button).performClick()
            assertOpens(screen, splash)
            assertTrue(splash.isFinishing)
        }
        ShadowDialog.reset()
        // Having agreed once, a new splash goes straight to login; the reset beforehand lets the
        // null check prove no dialog was shown.
        assertOpens(LoginActivity::class.java, splash().get().also { dialogAfter(3000) })
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun tokenRoutesByChannelAndUserDetail() {
        // The channel's (status, statusNum); null: no channel data; 0 to 0: the server is down.
        for ((channel, screen) in listOf((1 to 1) to VIP, (-1 to null) to HOME, (1 to 0) to HOME, null to HOME, (0 to 0) to HOME)) {
            // Each case has a fresh server, so this login is the user's first (login_num "1", no
            // member_time); channel data sits under the flavor code official.
            val server = startServer(channels = channel?.let { mapOf("official" to it) } ?: mapOf())
            assertOpens(HOME, login("13800000000"))
            if (channel == 0 to 0) server.stop()
            SaveUtil.setPrivate(true)
            val route = assertOpens(screen, splash().get().also { looper.idleFor(Duration.ofSeconds(3)) })
            // Only the VIP route carries login=login, so closing the VIP page leads on to home.
            assertEquals(if (screen == VIP) "login" else null, route!!.getStringExtra("login"))
        }
    }

    @Test
    fun loginSavesTokenElseShowsMessage() {
        val server = startServer()
        assertOpens(null, login(" "))
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        assertOpens(HOME, login("13800000000"))
        assertEquals(36, SaveUtil.getToken()!!.length)
        server.stop()
        assertOpens(null, login("13800000000"))
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun homeEntriesOpenFilesForVipElseVipPage() {
        val home = launch(HOME)
        for ((id, img, label) in listOf(Triple(R.id.functionLayout1, "bmp", "CAD转BMP"), Triple(R.id.functionLayout2, "jpg", "CAD转JPG"),
            Triple(R.id.functionLayout3, "wmf", "CAD转WMF"), Triple(R.id.functionLayout4, "png", "CAD转PNG"),
            Triple(R.id.functionLayout6, null, "CAD转DWF"), Triple(R.id.home_top10, null, "CAD版本转换"))) {
            // Without VIP each entry opens the VIP page. With VIP it opens FileActivity with
            // file=cad and the entry's image type or none, and saves its label as the sdk type.
            SaveUtil.setVipType(false)
            assertOpens(VIP, home.click(id))
            SaveUtil.setVipType(true)
            val files = assertOpens(FILES, home.click(id))!!
            assertEquals(listOf("cad", img, label), listOf(files.getStringExtra("file"), files.getStringExtra("img"), SaveUtil.getSdkType()))
        }
    }

    @Test
    fun filesListsCadFilesAndConvertsTheOneTapped() {
        launch(FILES, Intent().putExtra("file", "cad"))
        assertEquals("没有找到文件", ShadowToast.getTextOfLatestToast())
        val dir = Environment.getExternalStorageDirectory().apply { mkdirs() }
        for (name in listOf("a.dwg", "b.dxf", "c.txt")) File(dir, name).createNewFile()
        // a.dwg becomes a.dwg.png from the img extra, a.dwg.dwf from CAD转DWF, and a.dwg.dwg from
        // CAD版本转换, which has no CAD转 part.
        for ((label, img, out) in listOf(Triple("", "png", "png"), Triple("CAD转DWF", null, "dwf"), Triple("CAD版本转换", null, "dwg"))) {
            SaveUtil.setSdkType(label)
            val files = launch(FILES, Intent().putExtra("file", "cad").putExtra("img", img))
            val list = files.findViewById<ListView>(R.id.file_list)
            val names = (0 until list.count).map { list.getItemAtPosition(it) }
            assertEquals(setOf("a.dwg", "b.dxf"), names.toSet())
            list.performItemClick(null, names.indexOf("a.dwg"), 0)
            assertEquals("已转换：a.dwg.$out", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun vipPurchaseTurnsVipOnOnlyWhenPaid() {
        val server = startServer()
        assertOpens(HOME, login("13800000000"))
        val vip = launch(VIP, Intent().putExtra("login", "login")).click(R.id.vip_buy)
        idleUntil { ShadowToast.shownToastCount() == 1 }
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast())
        assertFalse(SaveUtil.getVipType() || vip.isFinishing)
        server.pay = true
        // Paid now: the page finishes and, opened with login=login, starts home.
        assertOpens(HOME, vip.click(R.id.vip_buy))
        assertTrue(SaveUtil.getVipType())
    }
}

/** The README's start. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    /**
     * Collects the text of every TextView, buttons included, depth first through view groups.
     */
    private fun texts(view: View): List<Any> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else listOfNotNull((view as? TextView)?.text)

    @Test
    fun start() {
        // A 2 s open time and channel (1, 3); 5 s covers the wait before the screen and any dialog
        // are printed.
        startServer(mapOf(157 to 2), mapOf("official" to (1 to 3)))
        val activity = splash().get()
        looper.idleFor(Duration.ofSeconds(5))
        println("Screen: ${activity.javaClass.simpleName} ${texts(activity.window.decorView)}")
        ShadowDialog.getLatestDialog()?.let { println("Dialog: ${texts(it.window!!.decorView)}") }
    }
}
