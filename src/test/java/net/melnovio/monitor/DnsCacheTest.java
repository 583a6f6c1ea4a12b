package net.melnovio.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DnsCacheTest {

    private List<InetAddress> lookup(String url) throws InterruptedException {
        AtomicReference<List<InetAddress>> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        DnsCache.getInstance().lookup(url, (u, addresses) -> {
            result.compareAndSet(null, addresses);
            done.countDown();
        }, 2000);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void secondLookupIsAnsweredFromCache() throws Exception {
        List<InetAddress> first = lookup("http://localhost:8080/a.apk");
        assertNotNull(first);
        assertFalse(first.isEmpty());
        assertTrue(first.get(0).isLoopbackAddress());

        long start = System.currentTimeMillis();
        List<InetAddress> second = lookup("http://localhost/b.apk");
        assertSame(first, second);
        assertTrue(System.currentTimeMillis() - start < 2000);
    }
}
