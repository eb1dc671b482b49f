// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: a player's 36 slots, the first nine the hotbar, one of them held.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];
    private int heldSlot;

    /** An empty slot, or one whose stack is used up, is null. */
    public ItemStack getItem(int index) {
        ItemStack item = slots[index];
        return item == null || item.getAmount() <= 0 || item.getType() == Material.AIR ? null : item;
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    /** Fills similar stacks first, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            ItemStack item = items[n];
            int left = item.getAmount();
            int max = item.getType().getMaxStackSize();
            for (int i = 0; i < slots.length && left > 0; i++) {
                ItemStack slot = getItem(i);
                if (slot == null || slot.isSimilar(item)) {
                    int have = slot == null ? 0 : slot.getAmount();
                    int moved = Math.min(left, max - have);
                    if (moved > 0) {
                        if (slot == null) {
                            slots[i] = slot = item.clone();
                        }
                        slot.setAmount(have + moved);
                        left -= moved;
                    }
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(n, rest);
            }
        }
        return leftover;
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldSlot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        }
        heldSlot = slot;
    }
}
