/*
 * Runs the location-search channel as Dart would, against a local AMap web service. Each search
 * answers true at once, and its result arrives later as one event on the event channel: event 1
 * for input tips, 2 for keyword search and 3 for around search. The tests check names and order,
 * paging, the radius limit, the city limit, and what a search without arguments answers.
 */
package com.renbenix.amap_location_search

import com.welteno.useroperation.DartSide
import local.amap.AmapWebService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AmapLocationSearchPluginTest {
    private val channel = "amap_location_search"
    private val amap = AmapWebService()
    private val dart = DartSide.start()
    private val events = dart.listen("$channel/event")

    /**
     * Privacy consent and the API key are set before every test, because JUnit makes a new
     * instance, and so runs init, for each test method.
     */
    init {
        assertEquals(true, dart.call(channel, "agreePrivacy", true))
        assertEquals(true, dart.call(channel, "setApiKey", "test-key"))
    }

    @After
    fun stop() = amap.close()

    /** Runs a search and answers the extraInfo of the event it sends, after checking the event's number. */
    private fun search(method: String, event: Int, arguments: Map<String, Any?>): Map<*, *> {
        assertEquals(true, dart.call(channel, method, arguments))
        // The call answers before its result does, so the event is awaited; single() fails if one
        // search sends more than one event.
        DartSide.await { events.isNotEmpty() }
        // The list is cleared after reading so that the next search in the same test finds only
        // its own event.
        val sent = events.single() as Map<*, *>
        (events as MutableList).clear()
        assertEquals(event, sent["event"])
        return sent["extraInfo"] as Map<*, *>
    }

    private fun pois(extraInfo: Map<*, *>) = (extraInfo["response"] as Map<*, *>)["pois"] as List<*>

    private fun names(list: List<*>) = list.map { (it as Map<*, *>)["name"] }

    @Test
    fun searchesTipsAndPlaces() {
        val tipsRequest = mapOf("keywords" to "王府井", "city" to "北京", "cityLimit" to false)
        val tips = search("inputTipsSearch", 1, tipsRequest)
        // The event echoes the request it answers.
        assertEquals(tipsRequest, tips["request"])
        assertEquals(listOf("王府井书店", "王府井百货"), names(tips["tips"] as List<*>))
        assertEquals("北京市东城区", ((tips["tips"] as List<*>)[0] as Map<*, *>)["district"])

        val places = search("poiKeywordsSearch", 2, mapOf("keywords" to "站", "city" to "北京"))
        assertEquals(listOf("北京站", "北京南站"), names(pois(places)))
        // Once pois is removed, only the paging figures remain: two places on one page.
        assertEquals(mapOf("count" to 2, "pageCount" to 1), places["response"] as Map<*, *> - "pois")

        val around = search("poiArroundSearch", 3, mapOf("latitude" to 39.903179, "longitude" to 116.397755, "radius" to 2000))
        // Around search lists places nearest first, so the place at the search point itself, at
        // distance 0, comes first.
        assertEquals(listOf("天安门广场", "王府井书店", "故宫博物院", "王府井百货"), names(pois(around)))
        val distances = pois(around).map { (it as Map<*, *>)["distance"] as Int }
        assertEquals(0, distances[0])
        // Comparing with the sorted copy checks the order, and checking the last distance checks
        // the 2000 m radius.
        assertTrue(distances == distances.sorted() && distances.last() <= 2000)
    }

    @Test
    fun searchRulesFollowTheArguments() {
        // The city is given here as the code 010, and offset 1 splits the same two stations into
        // two pages of one place each.
        val firstPage = search("poiKeywordsSearch", 2, mapOf("keywords" to "站", "city" to "010", "offset" to 1))
        assertEquals(mapOf("count" to 1, "pageCount" to 2), firstPage["response"] as Map<*, *> - "pois")

        // A nested location wins over the top-level point; the radius keeps farther places out.
        val around = search("poiArroundSearch", 3, mapOf("latitude" to 31.0, "longitude" to 121.0, "radius" to 500,
            "location" to mapOf("latitude" to 39.903179, "longitude" to 116.397755)))
        assertEquals(listOf("天安门广场"), names(pois(around)))

        // With cityLimit true, the tips stay inside the named city.
        val limited = search("inputTipsSearch", 1, mapOf("keywords" to "站", "city" to "上海", "cityLimit" to true))
        assertEquals(listOf("上海站", "上海虹桥站"), names(limited["tips"] as List<*>))
    }

    @Test
    fun searchesWithoutArgumentsAnswerFalse() {
        listOf("inputTipsSearch", "poiKeywordsSearch", "poiArroundSearch").forEach {
            // The method name is the assertion message, so a failure shows which search did not
            // answer false.
            assertEquals(it, false, dart.call(channel, it))
        }
        assertTrue(dart.call(channel, "getPlatformVersion").toString().startsWith("Android"))
    }
}
