// Stand-in for the Umeng social SDK (v4) SocializeEntity: the share state passed to SnsPostListener.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
