/*
 * Fires a listener once a timeout period passes with no reset. start hands a waiting task to the
 * executor; the task holds this object's monitor, and wait releases it so reset can run. A reset
 * during a wait sets waiting and notifies, so the loop waits another full period. Once the task
 * finishes and idle is true again, reset calls start to arm a fresh wait.
 */
package com.dorvedor.mon.common.tools

import java.util.concurrent.ExecutorService

public class TimeoutTimer(timerService: ExecutorService, time: Long, timeoutListener: TimeoutListener) {
   private val timerService: ExecutorService
   private val timeoutListener: TimeoutListener
   private val timeoutMillis: Long
   private var waiting: Boolean = false
   private var rearmRequested: Boolean = false
   private var timedOut: Boolean = false
   private var idle: Boolean

   init {
      this.timerService = timerService
      this.timeoutMillis = time
      this.timeoutListener = timeoutListener
      this.idle = true
   }

   @Synchronized
   public fun start() {
      this.waiting = true
      this.rearmRequested = true
      this.idle = false
      // The task must run on a thread other than the caller's, because it blocks for at least
      // timeoutMillis.
      this.timerService.execute {
         synchronized(this) {
            // Keep waiting as long as the timer was reset during the last wait
            while (this.waiting) {
               this.waiting = false
               try {
                  (this as java.lang.Object).wait(this.timeoutMillis)
               } catch (e: InterruptedException) {
               }
            }
            // Marking idle under the monitor ensures that a later reset starts a new task instead
            // of notifying one that has already ended.
            this.idle = true
            this.timedOut = this.rearmRequested
            this.rearmRequested = false
            if (this.timedOut) {
               this.timeoutListener.onTimeout()
            }
         }
      }
   }

   @Synchronized
   public fun reset() {
      // While a task is waiting, the reset only extends it; when idle, it starts a new task.
      if (!this.idle) {
         this.waiting = true
         this.rearmRequested = true
         (this as java.lang.Object).notifyAll()
      } else {
         this.start()
      }
   }

   public interface TimeoutListener {
      public fun onTimeout()
   }
}
