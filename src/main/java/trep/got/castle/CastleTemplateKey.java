package trep.got.castle;

import net.minecraft.class_2960;

/** The structure template a castle is built from. */
public record CastleTemplateKey(class_2960 templateId) {}
