// Stand-in for the server API, not the real server: what a player carries.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerInventory {
	private final List<ItemStack> contents = new ArrayList<>();

	public void clear() {
		contents.clear();
	}

	public void addItem(ItemStack... items) {
		contents.addAll(Arrays.asList(items));
	}

	/** What the inventory holds, for the server to list. */
	public List<ItemStack> getContents() {
		return new ArrayList<>(contents);
	}
}
