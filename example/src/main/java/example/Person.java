package example;

/**
 * A plain bean shown by the example's form: a row of the grid, the fields show the current one.
 */
public class Person
{
   private String name;
   private String city;
   private int age;
   private boolean member;

   public Person()
   {
   }

   public Person(String name, String city, int age, boolean member)
   {
      this.name = name;
      this.city = city;
      this.age = age;
      this.member = member;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public String getCity()
   {
      return city;
   }

   public void setCity(String city)
   {
      this.city = city;
   }

   public int getAge()
   {
      return age;
   }

   public void setAge(int age)
   {
      this.age = age;
   }

   public boolean isMember()
   {
      return member;
   }

   public void setMember(boolean member)
   {
      this.member = member;
   }
}
