/*
 * Checks how MessageParser turns raw message text into typed parts, and how the two splitters read
 * fields. A body holding a face tag, a URL, a newline and an (img/)…(/img) block becomes three
 * parts: escaped HTML text with the face image, the link and a br tag, then the picture URL, then
 * the trailing text.
 */
package com.solrano.message.lexunframemessageback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrano.message.face.FaceTable;
import com.solrano.message.lexunframemessageback.bean.MessagePartBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageParserTest {

	@Test
	public void textFacesAndPicturesBecomeParts() {
		// Face tag index 4 shows up as rlyface/05.gif in the expected output.
		String content = "你好" + FaceTable.faceTags[4] + "看 http://a.example/x?y=1\n下一行(img/)http://img.example/p.jpg(/img)完";
		List<MessagePartBean> parts = MessageParser.parse(content);
		assertEquals(3, parts.size());
		assertEquals(MessageParser.TYPE_TEXT, parts.get(0).type);
		assertEquals("你好<img src=\"rlyface/05.gif\">看 <a href=\"http://a.example/x?y=1\">http://a.example/x?y=1</a><br>下一行",
				parts.get(0).content);
		assertEquals(MessageParser.TYPE_PICTURE, parts.get(1).type);
		assertEquals("http://img.example/p.jpg", parts.get(1).content);
		assertEquals("完", parts.get(2).content);
		// The three ways the callers parse agree.
		List<MessagePartBean> again = MessageParser.splitParts(MessageParser.parseContent(content));
		List<MessagePartBean> third = MessageParser.toParts(MessageParser.splitContent(content));
		for (int i = 0; i < parts.size(); i++) {
			assertEquals(parts.get(i).content, again.get(i).content);
			assertEquals(parts.get(i).type, third.get(i).type);
		}
		// Markup in the text is shown, not run.
		assertEquals("a&lt;b&gt;", MessageParser.parse("a<b>").get(0).content);
		assertTrue(MessageParser.parse("").isEmpty());
	}

	@Test
	public void splittersReadTheirPieces() {
		// The separator is given as a regex, so each | is escaped. The third field is not read.
		MessageSplitter file = new MessageSplitter().split("报告.pdf|||1024|||x", "\\|\\|\\|");
		assertEquals("报告.pdf", file.first);
		assertEquals("1024", file.second);
		MessageSplitter2 place = new MessageSplitter2().split("西湖|||30.25|||120.16", "\\|\\|\\|");
		assertEquals("西湖", place.locationName);
		assertEquals("30.25", place.latitude);
		assertEquals("120.16", place.longitude);
		// A leading empty field is kept as an empty name and not dropped.
		MessageSplitter2 bare = new MessageSplitter2().split("|||30|||120", "\\|\\|\\|");
		assertEquals("", bare.locationName);
	}
}
