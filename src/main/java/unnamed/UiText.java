package unnamed;

final class UiText {
	/** Wraps the caption to width over the group; what the group adds next goes under it, spacing pixels lower. */
	public static void setCaption(OptionGroup group, String text, int width, int spacing) {
		group.caption = Utils.wrapText(text, group.font, width);
		// Call before adding items. Example: 2 caption lines of a 14 px font with spacing 4 move
		// bottom down 32.
		group.bottom += group.caption.length * group.font.getHeight() + spacing;
	}
}
