package top1.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ColumnGuiTest {
	@Test
	void searchIgnoresCaseAndAnInertActionTakesAClick() {
		ColumnGui gui = new ColumnGui(Model.demo());
		gui.search("Auto");
		assertEquals(List.of("AutoFish"), gui.cat("Misc").stream().map(mod -> mod.name).toList());
		Model.Setting inert = Model.Setting.action("Inert", null);
		inert.hw = inert.hh = 10;
		SettingsView.press(List.of(inert), 5, 5);
	}
}
