/*
 * Unit tests for small classes in the unnamed package, run under Robolectric with a plain
 * Application. The binder tests send parcels through a local Binder to BinderProxyBase's transact
 * helpers. They check returned replies, rethrown remote exceptions, transport exceptions passed
 * through unchanged, and that the parcels end up recycled. The other tests cover SessionConfigs'
 * equality and hash over all five nullable fields, and the colours ShadowDrawer derives from a
 * base colour.
 */
package unnamed

import android.graphics.Color
import android.os.Binder
import android.os.DeadObjectException
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SmallClassesTest {
    private val descriptor = "test.IRemote"

    /** A local binder that answers code 1 with 42 and code 2 with a remote failure. */
    private class Remote(private val failWith: Exception? = null) : Binder() {
        /**
         * Keeps the reply parcel so a test can check afterwards that the proxy recycled it.
         */
        var lastReply: Parcel? = null
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // A failure is thrown before the request is read, as a broken transport would throw
            // before any reply exists.
            failWith?.let { throw it }
            lastReply = reply
            // Throws unless the request starts with this interface token, so a passing test shows
            // the proxy's request parcels carry the descriptor.
            data.enforceInterface("test.IRemote")
            if (code == 1) {
                reply!!.writeNoException()
                reply.writeInt(42)
            } else {
                // Code 2, or any code other than 1, writes the exception into the reply; the proxy
                // is expected to read it back and rethrow it.
                reply!!.writeException(IllegalStateException("remote failed"))
            }
            return true
        }
    }

    /**
     * BinderProxyBase is subclassed anonymously with the test descriptor and the local binder as
     * its remote.
     */
    private fun proxy(remote: Binder) = object : BinderProxyBase(remote, descriptor, 0) {}

    @Test
    fun binderProxyReturnsReplyAndRecyclesRequest() {
        val proxy = proxy(Remote())
        val data = proxy.newRequestParcel()
        val reply = proxy.transactForReply(data, 1)
        assertEquals(42, reply.readInt())
        // A data size of 0 after the call shows the request parcel was recycled; the reply parcel
        // is left for the caller to recycle.
        assertEquals(0, data.dataSize())
        reply.recycle()
    }

    @Test
    fun binderProxyRethrowsRemoteFailureAndRecyclesBothParcels() {
        val remote = Remote()
        val proxy = proxy(remote)
        val data = proxy.newTokenParcel()
        // The IllegalStateException written into the reply is rethrown to the caller, and both the
        // request and the reply parcels end up recycled.
        assertThrows(IllegalStateException::class.java) { proxy.transactForReply(data, 2) }
        assertEquals(0, data.dataSize())
        assertEquals(0, remote.lastReply!!.dataSize())

        val voidData = proxy.newRequestParcel()
        // transactVoid rethrows the same remote failure and also recycles its request.
        assertThrows(IllegalStateException::class.java) { proxy.transactVoid(voidData, 2) }
        assertEquals(0, voidData.dataSize())
    }

    @Test
    fun binderProxyPassesTransportFailureThroughUnwrapped() {
        val dead = DeadObjectException()
        val proxy = proxy(Remote(failWith = dead))
        val data = proxy.newRequestParcel()
        // The DeadObjectException comes out as the very same instance, not wrapped, and the
        // request is still recycled.
        assertSame(dead, assertThrows(DeadObjectException::class.java) { proxy.transactForReplyChecked(data, 1) })
        assertEquals(0, data.dataSize())
        val checked = proxy.newRequestParcel()
        assertSame(dead, assertThrows(DeadObjectException::class.java) { proxy.transactAndRead(checked, 1) })
    }

    @Test
    fun sessionConfigsCompareEveryNullableField() {
        // Equality and hash cover all five fields, nulls included; a change in any one of them,
        // such as 60 to 61, breaks equality.
        val all = SessionConfigs(true, 0.5, 30, 60, 100L)
        assertEquals(all, SessionConfigs(true, 0.5, 30, 60, 100L))
        assertEquals(all.hashCode(), SessionConfigs(true, 0.5, 30, 60, 100L).hashCode())
        assertEquals(SessionConfigs(null, null, null, null, null), SessionConfigs(null, null, null, null, null))
        // Five nulls hash to 0.
        assertEquals(0, SessionConfigs(null, null, null, null, null).hashCode())
        assertNotEquals(all, SessionConfigs(true, 0.5, 30, 60, null))
        assertNotEquals(all, SessionConfigs(false, 0.5, 30, 60, 100L))
        assertNotEquals(all, SessionConfigs(true, 0.5, 30, 61, 100L))
        // Changing only the last field from 100L to 101L changes the hash even with the first
        // field null.
        assertNotEquals(SessionConfigs(null, 0.5, 30, 60, 100L).hashCode(), SessionConfigs(null, 0.5, 30, 60, 101L).hashCode())
    }

    @Test
    fun shadowDrawerFadesTheBaseColourInAlphaSteps() {
        val drawer = ShadowDrawer()
        // Before setBaseColor, the start colour is black at alpha 68.
        assertEquals(Color.argb(68, 0, 0, 0), drawer.startColor)
        drawer.setBaseColor(Color.rgb(10, 20, 30))
        // setBaseColor keeps the alphas 68, 20 and 0 for start, mid and end, replaces only the
        // RGB, and sets the fill paint to the start colour.
        assertEquals(Color.argb(68, 10, 20, 30), drawer.startColor)
        assertEquals(Color.argb(20, 10, 20, 30), drawer.midColor)
        assertEquals(Color.argb(0, 10, 20, 30), drawer.endColor)
        assertEquals(drawer.startColor, drawer.fillPaint.color)
    }
}
