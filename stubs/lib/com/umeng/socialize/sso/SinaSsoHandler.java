// Stand-in for Umeng social SDK's SinaSsoHandler (service not rebuilt here).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
