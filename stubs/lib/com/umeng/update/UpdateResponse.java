// Stand-in for Umeng update's UpdateResponse (service not rebuilt here).
package com.umeng.update;

public class UpdateResponse {
}
