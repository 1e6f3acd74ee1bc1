/*
 * Builds a titled page around one ScrollList. Subclasses add rows with addRow and keep their own
 * data vectors in the same order, so a row index finds its data. Fire reaches onSelect through
 * onCommand, and menuType 1 gives the find key.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The portal's list page: a title, an optional info line and rows; the pages of the portal extend it. */
public class ListScreen extends BaseScreen {
	static final int PAGE_SIZE = 10;
	public static int listType;
	public static int sourceAction;
	public ScrollList content;
	private String info;
	private Vector games;

	/** listType 5: more games with their images; 6: achievement ranking. */
	public ListScreen() {
		// listType is static and must be set before construction, because it chooses both the
		// title and the rows.
		this(listType == 5 ? "Другие игры" : "Рейтинг достижений");
		if (listType == 5) {
			this.games = GameApi.getMoreGames(1, PAGE_SIZE);
			for (int i = 0; i < this.games.size(); i++) {
				GameInfo game = (GameInfo) this.games.elementAt(i);
				addRow(game.productName, game.imageUrl == null ? null : GameApi.loadImage(game.imageUrl));
			}
		} else if (listType == 6) {
			Vector users = GameApi.getAchievementRankList("0", 1, PAGE_SIZE);
			for (int i = 0; i < users.size(); i++) {
				UserInfo user = (UserInfo) users.elementAt(i);
				addRow(user.rank + ". " + user.name + "  " + user.achievementNum, null);
			}
		}
	}

	protected ListScreen(String title) {
		this.title = title;
		this.menuType = 1;
		this.content = new ScrollList();
		// The list fills the whole area until setInfo moves it down.
		this.content.setBounds(this.x, this.y, this.areaWidth, this.areaHeight);
		addWidget(this.content);
	}

	protected void addRow(String text, Image icon) {
		Row row = new Row();
		row.text = text == null ? "" : text;
		row.icon = icon;
		this.content.add(row);
	}

	protected void setInfo(String text) {
		this.info = text;
		// An info line takes the font height plus 2; null gives the space back.
		int h = text == null ? 0 : this.font.getHeight() + 2;
		this.content.setBounds(this.x, this.y + h, this.areaWidth, this.areaHeight - h);
	}

	/** Removes a row and its data, keeping the selection on the row now in its place. */
	protected final void dropRow(Vector data, int row) {
		data.removeElementAt(row);
		this.content.items.removeElementAt(row);
		// Example: with 3 rows, dropping row 2 selects row 1; dropping the only row selects -1, so
		// nothing is selected.
		this.content.select(Math.min(row, data.size() - 1));
	}

	/** Fire on a row; on the more-games list it opens the game's page. */
	protected void onSelect(int row) {
		if (this.games != null)
			GameState.openUrl(((GameInfo) this.games.elementAt(row)).detailsUrl);
	}

	public void onCommand(Object source, int code) {
		// Only the content list fires a row; other sources are ignored.
		if (source == this.content)
			onSelect(this.content.selectedIndex);
	}

	public void paint(Graphics g) {
		// Drawn after super.paint, which leaves a full-screen clip.
		super.paint(g);
		g.setFont(this.font);
		g.setColor(0xADADAD);
		if (this.info != null)
			g.drawString(this.info, this.x, this.y + 1, Graphics.TOP | Graphics.LEFT);
		if (this.content.items.isEmpty())
			g.drawString("Список пуст", 120, this.content.y + 8, Graphics.TOP | Graphics.HCENTER);
	}
}
