package concurrency

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.atomic.AtomicReference

/**
 * Lässt die Aufgaben, die über diesen Runner laufen, nacheinander laufen: eine neue Aufgabe
 * startet erst, wenn die vorige beendet ist. Auf Wunsch wird die vorige vorher abgebrochen.
 */
class ControlledRunner<T> {

    /** Die gerade laufende Aufgabe, oder null. */
    val runningJob = AtomicReference<Deferred<T>?>(null)

    /**
     * Wartet auf die laufende Aufgabe (nach einem Abbruch, wenn [cancelPrevious] gesetzt ist) und
     * führt danach [block] aus. Liefert das Ergebnis von [block].
     */
    suspend fun joinPreviousThenRun(cancelPrevious: Boolean, block: suspend () -> T): T = coroutineScope {
        val newTask = async(start = CoroutineStart.LAZY) { block() }
        newTask.invokeOnCompletion { runningJob.compareAndSet(newTask, null) }

        // Several callers may wait for the same task; only one of them takes its place, the
        // others go round again and wait for that one.
        while (true) {
            val previous = runningJob.get()
            if (previous != null) {
                if (cancelPrevious) {
                    previous.cancel()
                }
                previous.join()
                // The finished task clears itself; this clears it too if its handler has not run yet.
                runningJob.compareAndSet(previous, null)
            }
            if (runningJob.compareAndSet(null, newTask)) {
                break
            }
        }
        newTask.await()
    }
}
