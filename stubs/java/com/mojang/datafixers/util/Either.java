// Stand-in for DataFixerUpper's com.mojang.datafixers.util.Either (the host cannot be had here): one of two values.
package com.mojang.datafixers.util;

import java.util.Optional;

/**
 * Equality is identity in this stub, unlike DataFixerUpper, whose Left and Right compare their
 * values.
 */
public final class Either<L, R> {
    private final L left;
    private final R right;
    private final boolean isLeft;

    private Either(L left, R right, boolean isLeft) {
        this.left = left;
        this.right = right;
        this.isLeft = isLeft;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(value, null, true);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(null, value, false);
    }

    public Optional<L> left() {
        return isLeft ? Optional.of(left) : Optional.empty();
    }

    public Optional<R> right() {
        return isLeft ? Optional.empty() : Optional.of(right);
    }
}
