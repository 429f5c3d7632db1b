// Stand-in for Umeng social SDK's SmsHandler (service not rebuilt here).
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
