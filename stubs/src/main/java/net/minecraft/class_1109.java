package net.minecraft;

/** Stand-in for Minecraft's client/sound/PositionedSoundInstance: a sound with its category, volume and pitch. */
public class class_1109 implements class_1113 {
    /**
     * No position, attenuation, repeat flag or random source is kept, all of which Minecraft's
     * instance carries.
     */
    public final class_3414 sound;
    public final class_3419 category;
    public final float volume;
    public final float pitch;

    public class_1109(class_3414 sound, class_3419 category, float volume, float pitch) {
        this.sound = sound;
        this.category = category;
        this.volume = volume;
        this.pitch = pitch;
    }

    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) {
        return method_4758(sound.comp_349(), pitch);
    }

    public static class_1109 method_4758(class_3414 sound, float pitch) {
        return method_4757(sound, pitch, 0.25F);
    }

    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, class_3419.field_15250, volume, pitch);
    }

    @Override
    public class_2960 method_4775() {
        return sound.method_14833();
    }
}
