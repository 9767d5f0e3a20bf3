package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function7;
import com.mojang.datafixers.util.Function8;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Stand-in for DataFixerUpper's RecordCodecBuilder: a field of a record (its codec and getter), and
 * the group/apply builder that turns fields into a MapCodec of the record.
 */
public final class RecordCodecBuilder<O, F> {
    final MapCodec<F> field;
    final Function<O, F> getter;
    final Function<Object[], O> factory;
    final List<RecordCodecBuilder<O, ?>> fields;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this(field, getter, null, null);
    }

    private RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter, Function<Object[], O> factory,
                               List<RecordCodecBuilder<O, ?>> fields) {
        this.field = field;
        this.getter = getter;
        this.factory = factory;
        this.fields = fields;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        return new MapCodec<>() {
            @Override
            public O decode(JsonObject json) {
                Object[] values = new Object[built.fields.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = built.fields.get(i).field.decode(json);
                }
                return built.factory.apply(values);
            }

            @Override
            public void encode(O value, JsonObject json) {
                for (RecordCodecBuilder<O, ?> field : built.fields) {
                    encodeField(field, value, json);
                }
            }
        };
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    private static <O, F> void encodeField(RecordCodecBuilder<O, F> field, O value, JsonObject json) {
        field.field.encode(field.getter.apply(value), json);
    }

    /** The builder handed to the lambda of mapCodec/create. */
    public static final class Instance<O> {
        @SuppressWarnings("unchecked")
        private <T> T at(Object[] values, int index) {
            return (T) values[index];
        }

        private RecordCodecBuilder<O, O> build(Function<Object[], O> factory, List<RecordCodecBuilder<O, ?>> fields) {
            return new RecordCodecBuilder<>(null, null, factory, fields);
        }

        /**
         * Groups stop at eight fields here; DataFixerUpper's go up to sixteen.
         */
        public <A> P1<O, A> group(RecordCodecBuilder<O, A> a) {
            return new P1<>(this, a);
        }

        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new P2<>(this, a, b);
        }

        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                              RecordCodecBuilder<O, C> c) {
            return new P3<>(this, List.of(a, b, c));
        }

        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                    RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new P4<>(this, List.of(a, b, c, d));
        }

        public <A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                          RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d,
                                                          RecordCodecBuilder<O, E> e) {
            return new P5<>(this, List.of(a, b, c, d, e));
        }

        public <A, B, C, D, E, F> P6<O, A, B, C, D, E, F> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d,
                                                                RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f) {
            return new P6<>(this, List.of(a, b, c, d, e, f));
        }

        public <A, B, C, D, E, F, G> P7<O, A, B, C, D, E, F, G> group(
                RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f,
                RecordCodecBuilder<O, G> g) {
            return new P7<>(this, List.of(a, b, c, d, e, f, g));
        }

        public <A, B, C, D, E, F, G, H> P8<O, A, B, C, D, E, F, G, H> group(
                RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f,
                RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h) {
            return new P8<>(this, List.of(a, b, c, d, e, f, g, h));
        }
    }

    public record P1<O, A>(Instance<O> in, RecordCodecBuilder<O, A> a) {
        /**
         * The instance argument is ignored; DataFixerUpper combines the fields through it.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<A, O> f) {
            return in.build(v -> f.apply(in.at(v, 0)), List.of(a));
        }
    }

    public record P2<O, A, B>(Instance<O> in, RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<A, B, O> f) {
            return in.build(v -> f.apply(in.at(v, 0), in.at(v, 1)), List.of(a, b));
        }
    }

    public record P3<O, A, B, C>(Instance<O> in, List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<A, B, C, O> f) {
            return in.build(v -> f.apply(in.at(v, 0), in.at(v, 1), in.at(v, 2)), fields);
        }
    }

    public record P4<O, A, B, C, D>(Instance<O> in, List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<A, B, C, D, O> f) {
            return in.build(v -> f.apply(in.at(v, 0), in.at(v, 1), in.at(v, 2), in.at(v, 3)), fields);
        }
    }

    public record P5<O, A, B, C, D, E>(Instance<O> in, List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function5<A, B, C, D, E, O> f) {
            return in.build(v -> f.apply(in.at(v, 0), in.at(v, 1), in.at(v, 2), in.at(v, 3), in.at(v, 4)), fields);
        }
    }

    public record P6<O, A, B, C, D, E, F>(Instance<O> in, List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function6<A, B, C, D, E, F, O> f) {
            return in.build(v -> f.apply(in.at(v, 0), in.at(v, 1), in.at(v, 2), in.at(v, 3), in.at(v, 4),
                    in.at(v, 5)), fields);
        }
    }

    public record P7<O, A, B, C, D, E, F, G>(Instance<O> in, List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function7<A, B, C, D, E, F, G, O> f) {
            return in.build(v -> f.apply(in.at(v, 0), in.at(v, 1), in.at(v, 2), in.at(v, 3), in.at(v, 4),
                    in.at(v, 5), in.at(v, 6)), fields);
        }
    }

    public record P8<O, A, B, C, D, E, F, G, H>(Instance<O> in, List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function8<A, B, C, D, E, F, G, H, O> f) {
            return in.build(v -> f.apply(in.at(v, 0), in.at(v, 1), in.at(v, 2), in.at(v, 3), in.at(v, 4),
                    in.at(v, 5), in.at(v, 6), in.at(v, 7)), fields);
        }
    }
}
