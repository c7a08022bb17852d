// Stand-in for Minecraft's MutableComponent: a component whose style and siblings can be set.
package net.minecraft.network.chat;

public interface MutableComponent extends Component {
    /** append(Component) */
    MutableComponent m_7220_(Component sibling);

    /** setStyle(Style) */
    MutableComponent m_6270_(Style style);
}
