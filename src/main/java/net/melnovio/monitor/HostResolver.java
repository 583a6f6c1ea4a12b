/*
 * Pluggable DNS lookup called by DnsCache; a failed lookup may throw UnknownHostException.
 */
package net.melnovio.monitor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface HostResolver {
    List<InetAddress> resolve(String host) throws UnknownHostException;
}
