/*
 * Scans hex text for the first frame that starts with "7A72", has its declared length and ends
 * with "AA". It removes that frame and everything before it from the buffer and returns the frame.
 * It returns null when no such frame is found or parsing throws.
 */
package com.cymevio.lib.protocol;

import com.cymevio.util.StringUtil;

/**
 * 读卡器通讯协议类
 */
public class CardReaderProtocol extends BaseProtocol{
	/**
	 * 读取流结束标志
	 * @param stringBuffer 读到的字符串buffer
	 * @return String
	 */
	public String isEnd(StringBuffer stringBuffer){
		String orderSting = null;
		try{
			int firstIndex = 0;
			boolean isValid = true;
			while(isValid){
				firstIndex = stringBuffer.indexOf("7A72",firstIndex);
				if(firstIndex ==-1) break;
				// The two length bytes are low byte first; "0500" reads as 5, so the frame spans
				// (5+3)*2 = 16 hex characters.
				int orderValidLen = StringUtil.bytesToIntLow(StringUtil.hexStringToHexBytes(stringBuffer.substring(firstIndex+4, firstIndex+8)));
				int orderLen = (orderValidLen+3)*2;
				if(firstIndex+orderLen > stringBuffer.length()){//判断实际长度是否小于理论长度
					// A candidate that is too short or lacks the "AA" end is skipped by moving
					// past its header, and the search resumes from there.
					firstIndex += 4;
					continue;
				}
				String end = stringBuffer.substring(firstIndex+orderLen-2,firstIndex+orderLen);
				if("AA".equals(end)){
					orderSting = stringBuffer.substring(firstIndex,firstIndex+orderLen);
					stringBuffer.delete(0, firstIndex+orderLen);
					break;//找到并退出
				}else{
					firstIndex += 4;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return orderSting;
	}
}
