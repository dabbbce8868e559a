/*
 * Checks MergeEngine.mergeChannels on Cyrillic and accented Latin names: names equal apart from
 * letter case merge into one entry, while names differing by an accented letter stay apart.
 */
package com.allavel.iptv.data.merge

import com.allavel.iptv.core.model.Channel
import org.junit.Assert.assertEquals
import org.junit.Test

/** Channels of all servers merged by name, the others becoming fallbacks. */
class MergeEngineTest {

    private fun channel(id: Int, name: String, server: String) =
        Channel("$server$id", id, name, "u$id", serverUrl = server, username = "u", password = "p")

    @Test
    fun namesInAnyScriptMergeOnlyWhenTheyMatch() {
        val merged = MergeEngine().mergeChannels(listOf(
            channel(1, "Россия 1", "s1"), channel(2, "НТВ", "s1"),
            channel(3, "Canal Ñ", "s1"), channel(4, "Canal Á", "s1"), channel(5, "россия 1", "s2"),
        ))
        assertEquals(listOf("Canal Á", "Canal Ñ", "НТВ", "Россия 1"), merged.map { it.name })
        // In the merged "Россия 1" entry, the s2 stream u5 becomes the only fallback.
        assertEquals(listOf("u5"), merged.last().fallbackStreams.map { it.streamUrl })
    }
}
