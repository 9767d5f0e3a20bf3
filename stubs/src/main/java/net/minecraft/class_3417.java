package net.minecraft;

/**
 * Stand-in for Minecraft's sound/SoundEvents: the vanilla sounds the mod plays, registered under their
 * vanilla ids (several ids are best guesses for the intermediary field; they only name the sound).
 */
public class class_3417 {
    public static final class_3414 field_14559 = register("block.anvil.use");
    public static final class_3414 field_14927 = register("block.anvil.place");
    public static final class_3414 field_14633 = register("entity.skeleton.shoot");
    public static final class_3414 field_14704 = register("entity.evoker.prepare_summon");
    public static final class_3414 field_15104 = register("entity.player.attack.strong");
    public static final class_3414 field_15175 = register("entity.villager.yes");
    public static final class_3414 field_19152 = register("entity.pillager.celebrate");
    public static final class_3414 field_14815 = register("entity.vindicator.celebrate");
    public static final class_3414 field_22463 = register("block.respawn_anchor.charge");
    public static final class_6880.class_6883<class_3414> field_14862 = registerReference("item.armor.equip_iron");
    public static final class_6880.class_6883<class_3414> field_15001 = registerReference("item.trident.throw");
    public static final class_6880.class_6883<class_3414> field_15015 = registerReference("ui.button.click");

    private static class_3414 register(String id) {
        return class_2378.method_10230(class_7923.field_41172, class_2960.method_60656(id), class_3414.method_47908(class_2960.method_60656(id)));
    }

    private static class_6880.class_6883<class_3414> registerReference(String id) {
        return class_2378.method_47985(class_7923.field_41172, class_2960.method_60656(id), class_3414.method_47908(class_2960.method_60656(id)));
    }
}
