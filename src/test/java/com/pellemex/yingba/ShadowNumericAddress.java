package com.pellemex.yingba;
import com.google.common.net.InetAddresses;
import java.net.InetAddress;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
/**
 * As on a device, only an IP literal is a numeric address. Robolectric's own shadow resolves host
 * names, so the OSS SDK took the stand-in's "localhost" endpoint for an IP and sent no Host header.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class ShadowNumericAddress {
  @Implementation
  protected static InetAddress parseNumericAddressNoThrow(String address) {
    return InetAddresses.isInetAddress(address) ? InetAddresses.forString(address) : null;
  }
}
