/*
 * Checks that app.flow's builder is cold: building it runs nothing, and every collect runs the
 * block afresh, so two collects give 1, 2, 1, 2.
 */
package app.flow

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class FlowBuildersTest {
    @Test
    fun blockRunsAnewOnEachCollect() {
        var runs = 0
        val numbers = flow {
            runs++
            emit(1)
            emit(2)
        }
        assertEquals(0, runs)
        val seen = mutableListOf<Int>()
        runBlocking {
            numbers.collect { seen.add(it) }
            numbers.collect { seen.add(it) }
        }
        assertEquals(listOf(1, 2, 1, 2), seen)
        assertEquals(2, runs)
    }
}
