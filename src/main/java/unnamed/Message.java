/*
 * Plain record of one portal message: its ids, sender, text, time and a status number.
 */
package unnamed;

public final class Message {
	public String msgId;
	public String fromId;
	public String from;
	public String content;
	public String dateline;
	public int status;
}
