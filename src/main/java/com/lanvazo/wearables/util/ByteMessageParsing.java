package com.lanvazo.wearables.util;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Splits a byte stream into messages framed by '^' and '!'. The buffer and flags persist between
 * addMessage calls, so one frame may arrive across several chunks.
 */
public class ByteMessageParsing {
	
	/**
	 * Variable : 문자열 상태
	 */
	private Vector<String> msg = null;
	
	private List<Byte> byteBuffer= null;
	
	/**
	 * Variable : 시작했다는 것 확인 하는 변수
	 */
	private boolean bStx = false;
	
	/**
	 * Variable : 끝났다는 것 확인 하는 변수
	 */
	private boolean bEtx = false;
	
	/**
	 * Variable : 시작의 표식 '^' 이취항목이 포함이 된 상태 면 시작이라고 판단
	 */
	private byte startLandMark = (byte)0x5e;
	
	/**
	 * Variable : 끝의 표식 '!' 이취항목이 포함이 된 상태 면 끝이라고 판단
	 */
	private byte endLandMark = (byte)0x21;
	
	public ByteMessageParsing(){
		msg = new Vector<String>();
		byteBuffer = new LinkedList<Byte>();
		bStx = false;
		bEtx = false;
	}
	
	/**
	 * Returns the oldest completed message first, or null when none is queued.
	 */
	public String getBottomMessage(){
		String returnStr = null;
		if(msg.size() != 0){
			returnStr = msg.remove(0);
		}
		return returnStr;
	}

	public void addMessage(byte[] messages){
		if(messages.length > 0){
			for(byte message : messages){
				if(message == startLandMark){
					bStx = true;
					bEtx = false;
				}
				else{
					if(message == endLandMark){
						bStx = false;
						bEtx = true;
					}
					// The '!' closes the frame. The buffered bytes, without either marker, become
					// one queued string, then the buffer resets.
					if(bEtx){		//마지막 
						Byte[] tempBytes = byteBuffer.toArray(new Byte[byteBuffer.size()]);
						byte[] bytes = new byte[tempBytes.length];
						for(int i=0; i<tempBytes.length; i++){
							bytes[i] = tempBytes[i];
						}
						// Decodes with the platform default charset.
						String readMessage = new String(bytes);
						msg.add(readMessage);
						byteBuffer.clear();
						bEtx = false;
						bStx = false;
					}
					// Bytes arriving before any '^' are dropped.
					if(bStx){
						byteBuffer.add(message);
					}
				}
			}
		}
	}
}
