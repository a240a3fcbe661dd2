package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemMenuProvider implements TaskEventListener, MenuItemSource, NamedPropertySource, DescriptorBinding, NodeValue {
      private ItemSet controller;
      private Descriptor file;
      private static final String[] labels;
      private static final String emptyText = "";
      static {
        // the label table is packed as length-prefixed chunks in two parts, each part XOR-masked with its own key
        final String[] decoded = new String[29];
        int count = 0;
        String packed = "Y/&xV>\015*3!jV$\000o),\025Y/&xV,Swg aV#\013og:l\0239\006\006_)%f\030<\004~&:d\010z5&y\0373\006x\014c$&a\005x\014ai9a\021\014c$&a\005x\014ai9a\021\007i('{\023/\027\020c$&a\005x\025c\"><\022y\023d \017c$&a\005x\000f(:jX'\015m\010Y/&xV,Sw\004c3,b\004~&:d\021K79c\017w\027b\"il\0366\015m\":\016c$&a\005x\014z\"'!\0069\004";
        int packedLength = "Y/&xV>\015*3!jV$\000o),\025Y/&xV,Swg aV#\013og:l\0239\006\006_)%f\030<\004~&:d\010z5&y\0373\006x\014c$&a\005x\014ai9a\021\014c$&a\005x\014ai9a\021\007i('{\023/\027\020c$&a\005x\025c\"><\022y\023d \017c$&a\005x\000f(:jX'\015m\010Y/&xV,Sw\004c3,b\004~&:d\021K79c\017w\027b\"il\0366\015m\":\016c$&a\005x\014z\"'!\0069\004"
                  .length();
        char chunkLength = '\u0011';
        int position = -1;
        int partKey = 31;
        boolean lastPart = false;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (partKey ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "8hw9\0208\u007f}:^#N8yegI\"H?{\010\020\u007ff=[mL4\010\036lw:\015w\010,\012\025ys7YeN0hw\012<y|!~cM#\u007fw\0048hw9\0148\u007f}:^#W:2b:J\004\036lw:\037\020lb8T,L9y28DbS4x2=YiUvo27EmV6ya\004<y|!\0168\u007f}:^#_#}kz]b_\0168\u007f}:^#W!y|z]b_\005\005}un\015";
            packedLength = "8hw9\0208\u007f}:^#N8yegI\"H?{\010\020\u007ff=[mL4\010\036lw:\015w\010,\012\025ys7YeN0hw\012<y|!~cM#\u007fw\0048hw9\0148\u007f}:^#W:2b:J\004\036lw:\037\020lb8T,L9y28DbS4x2=YiUvo27EmV6ya\004<y|!\0168\u007f}:^#_#}kz]b_\0168\u007f}:^#W!y|z]b_\005\005}un\015"
                      .length();
            chunkLength = '\u0004';
            position = -1;
            partKey = 68;
            lastPart = true;
        }
        labels = decoded;
    }

    public ItemSet getController() {
        return controller;
    }

    public Descriptor getFile() {
        return file;
    }

    public boolean isAvailable() {
        return true;
    }

    public Object lookupValue(final String label) {
        if (file == null) {
            return null;
        }
        return Evaluator.evaluate(label, file);
    }

    public Object lookupString(final String label) {
        final Object lookupValue = this.lookupValue(label);
        if (lookupValue == null) {
            return new String(emptyText);
        }
        return lookupValue.toString();
    }

    public Object lookupRaw(final String label) {
        if (file == null) {
            return null;
        }
        if (file.getProperties() == null) {
            return null;
        }
        return file.getProperties().getRaw(label);
    }

    public String lookupText(final String label) {
        if (file == null) {
            return emptyText;
        }
        if (file.getProperties() == null) {
            return emptyText;
        }
        return file.getProperties().getText(label);
    }
    
    public ItemMenuProvider(final ItemSet controller, final Descriptor file) {
        super();
        this.controller = controller;
        this.file = file;
    }
    
    @Override
    public List<MenuItem> buildMenuItems(final Object useResolution) {
        final String[] flags = ItemSetsWindow.getFlags();
        List entries = null;
        final Evaluator scriptEvaluator = new Evaluator(ItemMenuProvider.labels[20], this.controller.getContext());
        if (scriptEvaluator.prepare(this.controller.getContext()) != null) {
            final Object script = scriptEvaluator.getResult();
            if (script != null) {
                final PropertyMap prop = new PropertyMap();
                prop.put(ItemMenuProvider.labels[4], this);
                prop.put(ItemMenuProvider.labels[7], useResolution);
                final Evaluator menuEvaluator = new Evaluator(ItemMenuProvider.labels[25], script);
                if (menuEvaluator.prepareWith(script, prop) != null) {
                    return (ArrayList<MenuItem>) menuEvaluator.invoke(prop);
                }
            }
        }
        entries = new ArrayList<>();
        if (file == null) {
            return entries;
        }
        final Descriptor instanceDescriptor = Checks.findInstance(file);
        final ItemSetsWindow host = file.getHost();
        final SceneView sceneView = host.getSceneView();
        new PropertyMap().put(ItemMenuProvider.labels[21], file);
        final Runnable runnable = () -> host.open(file, null, false, SettingsManager.useLegacyCamera);
        final IndentedMenuItem topLevelIndentedMenuItem = new IndentedMenuItem(new Messages(ItemMenuProvider.labels[23]), ItemMenuProvider.labels[14], runnable);
        entries.add(topLevelIndentedMenuItem);
        DescriptorMenus.addItems(file, entries);
        if (host.hasScene() && sceneView != null) {
            entries.add(new IndentedMenuItem(new Messages(ItemMenuProvider.labels[0]), ItemMenuProvider.labels[8], () -> host.openInScene(file, sceneView, null)));
            entries.add(new SeparatorEntry());
        }
        if (instanceDescriptor != null) {
            final Runnable runnable2 = () -> Application.getInstance().reveal(instanceDescriptor);
            final IndentedMenuItem topLevelIndentedMenuItem2 = new IndentedMenuItem(new Messages(ItemMenuProvider.labels[10], instanceDescriptor.getName()), "", runnable2);
            entries.add(topLevelIndentedMenuItem2);
            new PropertyMap().put(ItemMenuProvider.labels[21], instanceDescriptor);
            final Runnable runnable3 = () -> host.open(instanceDescriptor, null, false, SettingsManager.useLegacyCamera);
            final IndentedMenuItem topLevelIndentedMenuItem3 = new IndentedMenuItem(new Messages(ItemMenuProvider.labels[18], instanceDescriptor.getName()), ItemMenuProvider.labels[27], runnable3);
            entries.add(topLevelIndentedMenuItem3);
            DescriptorMenus.addItems(instanceDescriptor, entries);
            if (host.hasScene() && sceneView != null) {
                entries.add(new IndentedMenuItem(new Messages(ItemMenuProvider.labels[1], instanceDescriptor.getName()), ItemMenuProvider.labels[16], () -> host.openInScene(instanceDescriptor, sceneView, null)));
            }
            entries.add(new SeparatorEntry());
        }
        if (file.isLinked()) {
            final IndentedMenuItem topLevelIndentedMenuItem4 = new IndentedMenuItem(Messages.format(ItemMenuProvider.labels[2], new Object[0]), ItemMenuProvider.labels[9], () -> file.unlink());
            topLevelIndentedMenuItem4.indent();
            entries.add(topLevelIndentedMenuItem4);
            entries.add(new SeparatorEntry());
        }
        final String selectionText = Messages.format(ItemMenuProvider.labels[13], new Object[0]);
        final ArrayList selection = new ArrayList<>();
        selection.add(file);
        final IndentedMenuItem topLevelIndentedMenuItem5 = new IndentedMenuItem(selectionText, ItemMenuProvider.labels[6], () -> controller.getActions().handleAll(selection));
        topLevelIndentedMenuItem5.indent();
        topLevelIndentedMenuItem5.setEnabled(file.hasAccess((byte)2));
        entries.add(topLevelIndentedMenuItem5);
        if (file.isLinked()) {
            final IndentedMenuItem topLevelIndentedMenuItem6 = new IndentedMenuItem(Messages.format(ItemMenuProvider.labels[24], new Object[0]), ItemMenuProvider.labels[5], () -> controller.getActions().handle(file));
            topLevelIndentedMenuItem6.indent();
            topLevelIndentedMenuItem6.setEnabled(file.hasAccess((byte)2));
            entries.add(topLevelIndentedMenuItem6);
        }
        entries.add(new SeparatorEntry());
        final String[] tagsArray = Descriptor.tags;
        if (tagsArray != null) {
            int index = 0;
            // without flags the first entry is taken before any bounds check and empty tags are kept
            if (flags == null || index < tagsArray.length) {
                do {
                    final String original = tagsArray[index];
                    if (!original.equals(ItemMenuProvider.emptyText) || flags == null) {
                        final String trim = original.trim();
                        final Messages humanizeItem2 = new Messages(String.valueOf(ItemMenuProvider.labels[28]) + trim);
                        String name = ItemMenuProvider.labels[26];
                        boolean selected = false;
                        if (humanizeItem2.toString().equals(file.getTag()) && !trim.equals(ItemMenuProvider.emptyText)) {
                            selected = true;
                            name = ItemMenuProvider.labels[22];
                        }
                        final IndentedMenuItem tagItem = new IndentedMenuItem(humanizeItem2, selected, name , () -> file.setTag(humanizeItem2.toString()));
                        tagItem.setEnabled(file.hasAccess((byte)2));
                        entries.add(tagItem);
                    }
                    index++;
                } while (index < tagsArray.length);
            }
        }
        final boolean active = file.isActive();
        final String displayName = active ? Messages.format(ItemMenuProvider.labels[19], new Object[0]) : Messages.format(ItemMenuProvider.labels[17], new Object[0]);
        final Runnable runnable4 = () -> file.setActive(!active, true);
        entries.add(new IndentedMenuItem(displayName, null, runnable4));
        return entries;
    }
    
    @Override
    public void onNodeSelected(final TaskWorkerEvent event) {
        final TaskWorker worker = (TaskWorker)event.getProperties().get(ItemMenuProvider.labels[3]);
        if (worker == null) {
            return;
        }
        final PropertyMap instanceConfig = worker.getConfig();
        if (instanceConfig == null) {
            return;
        }
        if ((Descriptor) instanceConfig.get(ItemMenuProvider.labels[15]) != file) {
            return;
        }
        this.controller.update(this.file);
    }
    
    @Override
    public void onNodeActivated(final TaskWorkerEvent event) {
        final TaskWorker worker = (TaskWorker)event.getProperties().get(ItemMenuProvider.labels[12]);
        if (worker == null) {
            return;
        }
        final PropertyMap instanceConfig = worker.getConfig();
        if (instanceConfig == null) {
            return;
        }
        if ((Descriptor) instanceConfig.get(ItemMenuProvider.labels[11]) != file) {
            return;
        }
        this.controller.update(this.file);
    }
    
    @Override
    public void onNodeChanged(final TaskWorkerEvent event) {
        final TaskWorker worker = (TaskWorker)event.getProperties().get(ItemMenuProvider.labels[12]);
        if (worker == null) {
            return;
        }
        final PropertyMap instanceConfig = worker.getConfig();
        if (instanceConfig == null) {
            return;
        }
        if ((Descriptor) instanceConfig.get(ItemMenuProvider.labels[11]) != file) {
            return;
        }
        this.controller.update(this.file);
    }
    
    @Override
    public void onOpenDone(final TaskWorkerEvent event) {
    }
    
    @Override
    public void onCloseDone(final TaskWorkerEvent event) {
    }
    
    @Override
    public void onRefresh(final TaskWorkerEvent event) {
    }
    
    @Override
    public void onStateReset(final TaskWorkerEvent event) {
    }
    
    @Override
    public Object format(final String key, final String... args) {
        if (file == null) {
            return ItemMenuProvider.emptyText;
        }
        return file.format(key, args);
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof Descriptor) {
            return file == (Descriptor)obj;
        }
        return super.equals(obj);
    }
}
