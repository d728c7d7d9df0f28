package com.umeng.message.proguard;

import java.io.IOException;

/**
 * Pending timeouts form a linked list under a static sentinel head, sorted by deadline. A daemon
 * thread calls c() on each node whose deadline has passed.
 */
class aa extends ar
{
  // head of the queue of pending timeouts, ordered by remaining time
  private static aa a;
  // whether this timeout is currently queued
  private boolean c;
  // next node in the queue
  private aa d;
  // deadline in System.nanoTime() units
  private long e;

  public final void a()
  {
    if (this.c)
      throw new IllegalStateException("Unbalanced enter/exit");
    long timeoutNanos = e();
    // 0 means no timeout. The node is not queued, and b() then returns false.
    if (timeoutNanos != 0L)
    {
      this.c = true;
      a(this, timeoutNanos);
    }
  }

  private static synchronized void a(aa node, long timeoutNanos)
  {
    if (a == null)
    {
      // The sentinel head and its watchdog thread are created only once, on the first enter.
      a = new aa();
      new a().start();
    }
    long now = System.nanoTime();
    node.e = now + timeoutNanos;
    long remaining = node.a(now);
    aa prev;
    // find the insertion point that keeps the queue sorted
    for (prev = a; prev.d != null && remaining >= prev.d.a(now); prev = prev.d)
    {
    }
    node.d = prev.d;
    prev.d = node;
    // Notify only when the node became first. The watchdog sleeps until the first deadline, so any
    // other insert cannot shorten its wait.
    if (prev == a)
      aa.class.notify();
  }

  public final boolean b()
  {
    boolean timedOut = false;
    if (this.c)
    {
      this.c = false;
      timedOut = a(this);
    }
    return timedOut;
  }

  public final void a(boolean throwOnTimeout) throws IOException
  {
    if ((b()) && (throwOnTimeout))
      throw new IOException("timeout");
  }

  // returns true if the node was no longer queued, i.e. it already timed out
  private static synchronized boolean a(aa node)
  {
    for (aa prev = a; prev != null; prev = prev.d)
    {
      if (prev.d == node)
      {
        prev.d = node.d;
        node.d = null;
        return false;
      }
    }
    return true;
  }

  protected long a(long now)
  {
    return this.e - now;
  }

  protected void c()
  {
  }

  // waits for the first queued node; returns it if it has expired, else null
  public static synchronized aa d() throws InterruptedException
  {
    aa expired = null;
    aa first = a.d;
    if (first == null)
    {
      aa.class.wait();
    }
    else
    {
      long remaining = first.a(System.nanoTime());
      if (remaining > 0L)
      {
        long millis = remaining / 1000000L;
        // Splits nanoseconds into ms plus remainder, e.g. 2,500,000 ns becomes wait(2, 500000).
        aa.class.wait(millis, (int)(remaining - 1000000L * millis));
      }
      else
      {
        a.d = first.d;
        first.d = null;
        expired = first;
      }
    }
    return expired;
  }

  static final class a extends Thread
  {
    public a()
    {
      super("Okio Watchdog");
      setDaemon(true);
    }

    @Override
    public void run()
    {
      // An interrupt only restarts the wait loop, so the thread never ends.
      while (true)
      {
        try
        {
          while (true)
          {
            aa expired = aa.d();
            if (expired != null)
              expired.c();
          }
        }
        catch (InterruptedException ignored)
        {
        }
      }
    }
  }
}
