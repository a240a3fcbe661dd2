package unnamed;

import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

import org.jogamp.vecmath.Point3d;

public class Picked implements RequestEvent {
   private static int state;
   @Nullable
   private final Candidate node;
   private Object target;
   private Owner owner;
   @Nullable
   private ShapeBounds group;
   public AudioDevice link;
   public final long created;
   public InputType flags;
   public Object extra;
   private static final String[] strings;

   static {
      String[] decoded = new String[9];
      setState(105);
      int count = decode(decoded, 0, "Q\020\035z\002KQ\011Q\030\000z\005b\026\006Q\004Q\023\027z\012!\030\0151\026oS\020\005N", '\u0004', 120);
      decode(decoded, count, "H\011\004c\007H\006\026.\017vJ\002HK\006H\037\0367\0022", '\u0004', 97);
      strings = decoded;
   }

   public ShapeBounds getGroup() {
      return this.group;
   }

   @Nullable
   public Candidate getNode() {
      return this.node;
   }

   public void setTarget(Object target, Owner owner) {
      this.owner = owner;
      this.target = target;
   }

   public Object getTarget() {
      return this.target;
   }

   public Owner getOwner() {
      return this.owner;
   }

   @Nullable
   public Point3d getPosition() {
      return this.node == null ? null : this.node.getPoint();
   }

   public Picked(Picked copyFrom, InputType flags) {
      this.flags = flags;
      this.node = copyFrom.getNode();
      this.target = copyFrom.target;
      this.link = copyFrom.link;
      this.owner = copyFrom.owner;
      this.extra = copyFrom.extra;
      this.group = copyFrom.group;
      this.created = System.currentTimeMillis();
   }

   public Picked(Picked copyFrom, Candidate node) {
      this.flags = copyFrom.flags;
      this.node = node;
      this.target = copyFrom.target;
      this.link = copyFrom.link;
      this.owner = copyFrom.owner;
      this.extra = copyFrom.extra;
      this.group = copyFrom.group;
      this.created = System.currentTimeMillis();
   }

   public Picked(Picked copyFrom) {
      this(copyFrom, copyFrom.node);
   }

   public Picked(Candidate node) {
      this(node, InputType.DEFAULT);
   }

   public Picked(Tuple3d shape, InputType flags) {
      this(new Point3(shape), flags);
   }

   public Picked(Candidate node, InputType flags) {
      this.node = node;
      this.created = System.currentTimeMillis();
      this.flags = flags;
   }

   public Picked(ShapeBounds group, InputType flags) {
      this((Candidate)null, flags);
      this.group = group;
   }

   public String toString() {
      String result = strings[4];
      if(this.node != null && this.node.getPoint() != null) {
         String position = ValueFormatter.format(this.node.getPoint(), null, null);
         result = (new StringBuilder(result)).append(position).append(strings[7]).append(this.node.getId(0)).toString();
      }

      if(this.extra instanceof Blueprint) {
         result = (new StringBuilder(result)).append(strings[8]).append(((Blueprint)this.extra).getName()).append(strings[5]).append(this.extra.getClass().getSimpleName()).toString();
      }

      if(this.target != null) {
         result = (new StringBuilder(result)).append(strings[3]).append(this.owner.toString()).append(strings[0]).append(this.target.getClass().getSimpleName()).toString();
         if(this.target instanceof Blueprint) {
            result = (new StringBuilder(result)).append(strings[6]).append(((Blueprint)this.target).getName()).append(strings[1]).append(((Blueprint)this.target).getDetail()).toString();
         }
      }

      if(this.link != null) {
         result = (new StringBuilder(result)).append(strings[2]).append(this.link.getLabel()).append(strings[0]).append(this.link.getClass().getSimpleName()).toString();
      }

      return result;
   }

   public static List<Picked> sortByDistance(List<Picked> toSort, Point3d around) {
      int state = getState();
      if(!CollectionUtil.isEmpty((Collection)toSort) && around != null) {
         ArrayList distances = new ArrayList();
         ArrayList sorted = new ArrayList();
         Iterator iterator = toSort.iterator();
         boolean checkNext = state != 0;

         // Inserts each entry before the first one that lies farther from the point
         while(!checkNext || iterator.hasNext()) {
            checkNext = true;
            Picked obj = (Picked)iterator.next();
            double dist = VectorMath.distance((Tuple3d)obj.getPosition(), (Tuple3d)around);
            int insertAt = -1;
            int i = 0;
            boolean checkBounds = state != 0;

            while(!checkBounds || i < distances.size()) {
               checkBounds = true;
               if(dist < ((Double)distances.get(i)).doubleValue()) {
                  insertAt = i;
                  if(state != 0) {
                     break;
                  }
               }

               ++i;
            }

            if(insertAt != -1) {
               sorted.add(insertAt, obj);
               distances.add(insertAt, Double.valueOf(dist));
               if(state != 0) {
                  continue;
               }
            }

            sorted.add(obj);
            distances.add(Double.valueOf(dist));
         }

         return sorted;
      } else {
         return toSort;
      }
   }

   public static void setState(int state) {
      Picked.state = state;
   }

   public static int getState() {
      return state;
   }

   public static int getDefaultState() {
      return getState() == 0?6:0;
   }

   // Unmasks the length-prefixed parts of source into out, starting at index count
   private static int decode(String[] out, int count, String source, char partLength, int base) {
      int length = source.length();
      int offset = -1;

      while(true) {
         ++offset;
         char[] chars = source.substring(offset, offset + partLength).toCharArray();
         int i = 0;

         do {
            int key;
            switch(i % 7) {
            case 0:
               key = 9;
               break;
            case 1:
               key = 9;
               break;
            case 2:
               key = 22;
               break;
            case 3:
               key = 34;
               break;
            case 4:
               key = 11;
               break;
            case 5:
               key = 115;
               break;
            default:
               key = 11;
            }

            chars[i] = (char)(chars[i] ^ (base ^ key));
            ++i;
         } while(i < chars.length);

         out[count++] = new String(chars).intern();
         offset += partLength;
         if(offset >= length) {
            return count;
         }

         partLength = source.charAt(offset);
      }
   }
}
