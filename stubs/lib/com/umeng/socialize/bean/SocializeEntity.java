// Stand-in for Umeng social SDK's SocializeEntity (service not rebuilt here).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
