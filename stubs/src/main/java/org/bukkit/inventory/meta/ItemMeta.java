// Stand-in for the server API (org.bukkit, Minecraft 1.21), not the real server: an item's name, lore, enchantments, flags, unbreakable and custom model data.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

/**
 * Kept as a class with field-by-field clone and equality, where Bukkit has an interface.
 */
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;
    private Integer customModelData;

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    /**
     * ignoreLevelRestriction is ignored, so any level is stored, where Bukkit refuses a level
     * outside the enchantment's range unless that flag is true.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return !Integer.valueOf(level).equals(enchants.put(enchantment, level));
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(Arrays.asList(itemFlags));
    }

    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    public int getCustomModelData() {
        return customModelData;
    }

    public void setCustomModelData(Integer data) {
        this.customModelData = data;
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.enchants.putAll(enchants);
        copy.flags.addAll(flags);
        copy.unbreakable = unbreakable;
        copy.customModelData = customModelData;
        return copy;
    }

    private List<Object> state() {
        return Arrays.asList(displayName, lore, enchants, flags, unbreakable, customModelData);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemMeta other && other.state().equals(state());
    }

    @Override
    public int hashCode() {
        return state().hashCode();
    }
}
